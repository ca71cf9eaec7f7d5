// Stand-in for the renamed copy of Universal Image Loader's ImageLoadingListener: the served com.nostra13 1.9.5 interface under this name
package nostra13.universalimageloader.core.c;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface a_2 extends ImageLoadingListener {
}
