/*
 * Replaces only the byte-buffer factory of Fresco's pools. Every buffer it makes wraps a plain
 * byte array, whether filled from a stream, copied from an array, or taken from an output stream's
 * bytes. The other pools come from the default PoolConfig.
 */
package com.yz.app.youzi;

import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.memory.PooledByteBufferOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Test side (launcher and tests): Fresco's pools with the encoded image bytes on the Java heap,
 * as Fresco's NativeMemoryChunk needs an Android native library that the JVM can't load. Set as
 * FrescoConfigConstants.sPoolFactory before Youzi starts.
 */
public class HeapPoolFactory extends PoolFactory {

	private final PooledByteBufferFactory mBufferFactory = new PooledByteBufferFactory() {
		@Override
		public PooledByteBuffer newByteBuffer(int size) {
			// A buffer of the given size holds zeros, as any new Java array does.
			return new HeapBuffer(new byte[size]);
		}

		@Override
		public PooledByteBuffer newByteBuffer(InputStream in) throws IOException {
			// Reads the stream to its end and leaves it open for the caller to close.
			return new HeapBuffer(in.readAllBytes());
		}

		@Override
		public PooledByteBuffer newByteBuffer(byte[] bytes) {
			// Copies the array, so later changes by the caller don't reach the buffer.
			return new HeapBuffer(bytes.clone());
		}

		@Override
		public PooledByteBuffer newByteBuffer(InputStream in, int initialCapacity) throws IOException {
			// The capacity hint is not needed, because the array is sized by what the stream
			// holds.
			return new HeapBuffer(in.readAllBytes());
		}

		@Override
		public PooledByteBufferOutputStream newOutputStream() {
			return new HeapOutputStream();
		}

		@Override
		public PooledByteBufferOutputStream newOutputStream(int initialCapacity) {
			return new HeapOutputStream();
		}
	};

	public HeapPoolFactory() {
		super(PoolConfig.newBuilder().build());
	}

	@Override
	public PooledByteBufferFactory getPooledByteBufferFactory() {
		return mBufferFactory;
	}

	private static class HeapBuffer implements PooledByteBuffer {
		private final byte[] mBytes;
		private boolean mClosed;

		HeapBuffer(byte[] bytes) {
			mBytes = bytes;
		}

		@Override
		public int size() {
			return mBytes.length;
		}

		@Override
		public byte read(int offset) {
			// An offset outside 0 to size minus 1 throws ArrayIndexOutOfBoundsException.
			return mBytes[offset];
		}

		@Override
		public void read(int offset, byte[] buffer, int bufferOffset, int length) {
			System.arraycopy(mBytes, offset, buffer, bufferOffset, length);
		}

		@Override
		public long getNativePtr() {
			// No native memory lies behind a heap buffer, so any caller that asks for a pointer
			// gets this exception.
			throw new UnsupportedOperationException("heap buffer");
		}

		@Override
		public void close() {
			mClosed = true;
		}

		@Override
		public boolean isClosed() {
			return mClosed;
		}
	}

	private static class HeapOutputStream extends PooledByteBufferOutputStream {
		private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();

		@Override
		public void write(int oneByte) {
			mBytes.write(oneByte);
		}

		@Override
		public void write(byte[] buffer, int offset, int count) {
			mBytes.write(buffer, offset, count);
		}

		@Override
		public PooledByteBuffer toByteBuffer() {
			// Takes a copy of the bytes written so far, so later writes don't change the returned
			// buffer.
			return new HeapBuffer(mBytes.toByteArray());
		}

		@Override
		public int size() {
			return mBytes.size();
		}
	}
}
