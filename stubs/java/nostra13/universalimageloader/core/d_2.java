// Stand-in for the renamed copy of Universal Image Loader's ImageLoaderConfiguration: hands on to the served com.nostra13 1.9.5 class
package nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import nostra13.universalimageloader.a.a.b.c_2;
import nostra13.universalimageloader.core.assist.QueueProcessingType;

public class d_2 {
	final ImageLoaderConfiguration configuration;

	d_2(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	/** ImageLoaderConfiguration.Builder */
	public static class a_2 {
		private final ImageLoaderConfiguration.Builder builder;

		public a_2(Context context) {
			builder = new ImageLoaderConfiguration.Builder(context);
		}

		/** threadPriority */
		public a_2 a(int threadPriority) {
			builder.threadPriority(threadPriority);
			return this;
		}

		/** denyCacheImageMultipleSizesInMemory */
		public a_2 a() {
			builder.denyCacheImageMultipleSizesInMemory();
			return this;
		}

		/** diskCacheFileNameGenerator */
		public a_2 a(c_2 fileNameGenerator) {
			builder.diskCacheFileNameGenerator(fileNameGenerator);
			return this;
		}

		/** diskCacheSize */
		public a_2 b(int maxCacheSize) {
			builder.diskCacheSize(maxCacheSize);
			return this;
		}

		/** tasksProcessingOrder */
		public a_2 a(QueueProcessingType type) {
			builder.tasksProcessingOrder(type.served());
			return this;
		}

		/** writeDebugLogs */
		public a_2 b() {
			builder.writeDebugLogs();
			return this;
		}

		/** build */
		public d_2 c() {
			return new d_2(builder.build());
		}
	}
}
