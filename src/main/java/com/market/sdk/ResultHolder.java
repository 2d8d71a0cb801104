/*
 * Empty generic base type with no members of its own.
 */
package com.market.sdk;

public abstract class ResultHolder<T> {
}
