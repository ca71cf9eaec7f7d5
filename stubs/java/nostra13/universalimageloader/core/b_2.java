// Stand-in for the renamed copy of Universal Image Loader's DisplayImageOptions: hands on to the served com.nostra13 1.9.5 class
package nostra13.universalimageloader.core;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class b_2 {
	public final DisplayImageOptions options;

	b_2(DisplayImageOptions options) {
		this.options = options;
	}

	/** DisplayImageOptions.Builder */
	public static class a_2 {
		private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		/** showImageOnLoading */
		public a_2 a(int imageRes) {
			builder.showImageOnLoading(imageRes);
			return this;
		}

		/** showImageForEmptyUri */
		public a_2 b(int imageRes) {
			builder.showImageForEmptyUri(imageRes);
			return this;
		}

		/** cacheInMemory */
		public a_2 a(boolean cacheInMemory) {
			builder.cacheInMemory(cacheInMemory);
			return this;
		}

		/** displayer */
		public a_2 a(nostra13.universalimageloader.core.b.b_2 displayer) {
			builder.displayer(displayer);
			return this;
		}

		/** build */
		public b_2 a() {
			return new b_2(builder.build());
		}
	}
}
