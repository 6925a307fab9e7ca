/*
 * A type that renders itself as JSON text through toJson.
 */
package ads.core;

public interface JsonSerializable {
    String toJson();
}
