/*
 * Declares an empty public class that has no fields, constructors or methods.
 */
package com.syvetor.store.wooteamkalaco.services;

public class syvetorRequest {
}
