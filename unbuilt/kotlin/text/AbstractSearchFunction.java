/*
 * Abstract type that adds no members to GameDataSerializer.
 */
package kotlin.text;

import report.GameDataSerializer;

public abstract class AbstractSearchFunction  extends GameDataSerializer {
}
