/*
 * Adds two boxed integers and returns the boxed sum, for use as a merge function; any mode value
 * gives the same addition.
 */
package codec;

import java.util.function.BiFunction;

/* 将两个 Integer 相加，供 ConcurrentHashMap.merge 计数使用 */
public final class IntSumFunction implements BiFunction {
    public final int mode;

    public IntSumFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public Object apply(Object prevValue, Object addenda) {
        switch (mode) {
            default:
                return (int) prevValue + (int) addenda;
        }
    }
}
