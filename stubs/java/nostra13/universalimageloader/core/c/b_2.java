// Stand-in for the renamed copy of Universal Image Loader's SimpleImageLoadingListener: the served com.nostra13 1.9.5 class under this name
package nostra13.universalimageloader.core.c;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class b_2 extends SimpleImageLoadingListener implements a_2 {
}
