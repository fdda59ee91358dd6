package data.codec;

import com.bumptech.glide.load.ResourceEncoder;

/**
 * An Encoder of resource holders that can also pick a strategy for each EncodeKey.
 */
public interface KeyedEncoder<T> extends ResourceEncoder<T> {
}
