/*
 * Declares an empty class with no fields or methods.
 */
package com.rallarel.client.hostcache.fluidcache;

public class FluidCacheBaseUi {
    
}
