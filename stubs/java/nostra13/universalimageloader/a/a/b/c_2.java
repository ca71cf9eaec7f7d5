// Stand-in for the renamed copy of Universal Image Loader's Md5FileNameGenerator: the served com.nostra13 1.9.5 class under this name
package nostra13.universalimageloader.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c_2 extends Md5FileNameGenerator {
}
