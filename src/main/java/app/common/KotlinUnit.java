/*
 * Singleton marker value; its toString returns the Kotlin unit type name.
 */
package app.common;

public final class KotlinUnit {
    public static final KotlinUnit INSTANCE = new KotlinUnit();

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
