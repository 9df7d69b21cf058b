/*
 * Marker type bounding what MessageParser can unmarshal; it declares no methods.
 */
package models;

public interface Datastructure {
}
