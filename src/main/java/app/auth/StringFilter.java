/*
 * Single-method string predicate, implemented here by IntegerRangeFilter's rank window.
 */
package app.auth;

public interface StringFilter
{
  public abstract boolean test(String value);
}
