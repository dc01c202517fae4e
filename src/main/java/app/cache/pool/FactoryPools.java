/*
 * Builds object pools that fall back to a factory when empty. create wraps a synchronized pool of
 * maxSize in a FactoryPool with the shared no-op resetter. acquire takes an instance from that
 * pool or makes a new one, and release resets the instance and offers it back. For Poolable
 * instances, acquire clears the pool state's released flag and release sets it, so that state must
 * be a PoolState.DefaultPoolState or the cast throws ClassCastException.
 */
package app.cache.pool;

import android.util.Log;

import androidx.core.util.Pools;

import app.util.Helpers;

/// Helper class for creating and managing Pool instances.
public final class FactoryPools {
  @SuppressWarnings("unchecked")
  public static <T extends FactoryPools.Poolable> Pools.Pool<T> create(int maxSize, FactoryPools.Factory<T> factory) {
    Pools.Pool<T> pool = new Pools.SynchronizedPool<T>(maxSize);
    // NO_OP_RESETTER is typed for Object, so it is cast through a wildcard to fit T; this holds
    // because its reset ignores its argument.
    FactoryPools.Resetter<T> resetter = (FactoryPools.Resetter<T>) (FactoryPools.Resetter<?>) NO_OP_RESETTER;
    return new FactoryPools.FactoryPool<>(pool, factory, resetter);
  }

  public static final class FactoryPool<T> implements Pools.Pool<T> {

    public final Pools.Pool<T> delegate;
    public final FactoryPools.Factory<T> factory;
    public final FactoryPools.Resetter<T> resetter;

    public FactoryPool(Pools.Pool<T> pool, FactoryPools.Factory<T> factory, FactoryPools.Resetter<T> resetter) {
      this.delegate = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    // Takes an instance from the pool, creating a new one when the pool is empty.
    @Override
    public T acquire() {
      T result = delegate.acquire();

      if (result == null) {
        result = factory.newInstance();
        // Checking isLoggable first avoids building the message when verbose logging is off.
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(
              TAG, Helpers.newBuilder("Created new ")
                  .append(result.getClass())
                  .toString());
        }
      }

      if (result instanceof FactoryPools.Poolable) {
        ((PoolState.DefaultPoolState) ((FactoryPools.Poolable) result).getPoolState()).released = false;
      }

      return result;
    }

    // Resets the instance and hands it back to the pool.
    @Override
    public boolean release(T instance) {
      if (instance instanceof FactoryPools.Poolable) {
        ((PoolState.DefaultPoolState) ((FactoryPools.Poolable) instance).getPoolState()).released = true;
      }
      // The reset runs before the instance goes back, and whatever delegate.release returns is
      // passed on unchanged.
      resetter.reset(instance);
      return delegate.release(instance);
    }

  }



  public static final FactoryPools.Resetter<Object> NO_OP_RESETTER =
      new FactoryPools.Resetter<Object>() {
        @Override
        public void reset(Object object) {
          // Do nothing.
        }
      };

  private static final String TAG = "FactoryPools";

  public interface Factory<T> {
     T newInstance();
  }

  public interface Resetter<T> {
     void reset(T object);
  }

  public interface Poolable {
    PoolState getPoolState();
  }
}
