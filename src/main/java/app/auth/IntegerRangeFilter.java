/*
 * Accepts a key when its rank from the map lies above minRank and at or below maxRank; keys
 * missing from the map count as rank 0.
 */
package app.auth;

import java.util.Map;

import com.google.android.gms.common.internal.Preconditions;

final class IntegerRangeFilter
  implements StringFilter
{
  private final int minRank;
  private final int maxRank;
  private final Map<String, Integer> ranks;
  
  public IntegerRangeFilter(int minRank, int maxRank, Map<String, Integer> rankMap)
  {
    this.minRank = minRank;
    this.maxRank = maxRank;
    ranks = Preconditions.checkNotNull(rankMap);
  }
  
  @Override
  public final boolean test(String key)
  {
    int i = minRank;
    // A lower bound of zero accepts everything
    if (i == 0) {
      return true;
    }
    // An empty or inverted window, such as min 3 and max 3, rejects every key.
    if (maxRank <= i) {
      return false;
    }
    Integer rank = ranks.get(key);
    if (rank == null) {
      rank = Integer.valueOf(0);
    }
    // The lower bound is exclusive and the upper inclusive: with min 2 and max 5, rank 5 passes
    // and rank 2 fails.
    return (rank.intValue() > minRank) && (maxRank >= rank.intValue());
  }
}
