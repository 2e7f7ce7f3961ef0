/*
 * Empty model class that declares no fields, methods or constructors.
 */
package app.ad.model;

public class ModelEntryD {
}
