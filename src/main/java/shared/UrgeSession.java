/*
 * Plain holder with public mutable fields that Gson writes to and reads from the JSON session
 * list; finishedAt holds System.currentTimeMillis at saving.
 */
package shared;

/** One finished urge session, stored by ResultCoroutine. */
public final class UrgeSession {
    public int ratingBefore;
    public int ratingAfter;
    public long finishedAt;

    public UrgeSession(int ratingBefore, int ratingAfter, long finishedAt) {
        this.ratingBefore = ratingBefore;
        this.ratingAfter = ratingAfter;
        this.finishedAt = finishedAt;
    }
}
