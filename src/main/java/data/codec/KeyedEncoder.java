/*
 * Encodes resources held in a ResourceHolder and picks an encoding strategy for each EncodeKey.
 */
package data.codec;

import engine.ResourceHolder;

public interface KeyedEncoder<T> extends Encoder<ResourceHolder<T>> {
    com.bumptech.glide.load.c_2 strategyFor(EncodeKey key);
}
