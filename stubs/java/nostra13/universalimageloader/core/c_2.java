// Stand-in for the renamed copy of Universal Image Loader's ImageLoader: hands on to the served com.nostra13 1.9.5 singleton
package nostra13.universalimageloader.core;

import com.nostra13.universalimageloader.core.ImageLoader;

public class c_2 {
	private static final c_2 instance = new c_2();

	/** getInstance */
	public static c_2 a() {
		return instance;
	}

	/** init */
	public void a(d_2 configuration) {
		ImageLoader.getInstance().init(configuration.configuration);
	}
}
