/*
 * Declares an empty public final class in this package, with no fields, constructors or methods.
 */
package com.talvaria.app;

public final class VoclModels$$ExternalSyntheticBackport1 {}
