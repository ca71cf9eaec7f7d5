// Stand-in for the renamed copy of Universal Image Loader's RoundedBitmapDisplayer: the served com.nostra13 1.9.5 class under this name
package nostra13.universalimageloader.core.b;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class b_2 extends RoundedBitmapDisplayer {

	public b_2(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}
}
