/*
 * Holds one static, raw-typed HashMap that any code in the process can read and write.
 */
package app.input.cache;

import java.util.HashMap;

public abstract class SharedKeyCache {

    public static final HashMap cache =  new HashMap();

}
