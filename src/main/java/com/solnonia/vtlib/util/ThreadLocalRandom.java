/*
 * A Random subclass with one instance per thread, created on the first current() call, producing
 * bits from its own 48-bit linear congruential state.
 */
package com.solnonia.vtlib.util;

import java.util.Random;

public class ThreadLocalRandom extends Random {

	ThreadLocalRandom() {
		initialized = true;
	}
	
	private static final ThreadLocal<ThreadLocalRandom> localRandom = new ThreadLocal<ThreadLocalRandom> () 
	{
		protected ThreadLocalRandom initialValue() 
		{
			return new ThreadLocalRandom();
	    }
	};
	
	public static ThreadLocalRandom current()
	{
		 return  localRandom.get();
	}
	
    public void setSeed(long seed) 
    {       
        // Random's constructor calls this override while initialized is still false, which seeds
        // rnd; any later call throws.
        if (initialized)
            throw new UnsupportedOperationException();
        rnd = (seed ^ 0x5DEECE66DL) & ((1L << 48) - 1);
    }
    
    private long rnd;
    boolean initialized;
	@Override
    protected int next(int bits) 
    {   
	    rnd = (rnd * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);
	    return (int)(rnd >>> (48-bits));
    }

    public double nextDouble(double least, double bound) 
    {
        if (least >= bound)
            throw new IllegalArgumentException();
       // Results lie from least up to, but not including, bound.
       return nextDouble() * (bound - least) + least;
    }
}
