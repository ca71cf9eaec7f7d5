// Stand-in for the renamed copy of Universal Image Loader's QueueProcessingType: maps to the served com.nostra13 1.9.5 enum
package nostra13.universalimageloader.core.assist;

public enum QueueProcessingType {
	FIFO, LIFO;

	public com.nostra13.universalimageloader.core.assist.QueueProcessingType served() {
		return com.nostra13.universalimageloader.core.assist.QueueProcessingType.valueOf(name());
	}
}
