/*
 * Stand-in for the operator's billing and online-services SDK, which these machines cannot reach.
 * It has no network: init keeps its arguments, verify answers unpaid, submitted scores are kept in
 * memory, and a page or request is only printed.
 */
package unnamed;

import java.util.Hashtable;

public final class Bootstrap {

    private static int productId;

    private static String chargeCode;

    private static String key;

    private static boolean initialized = false;

    // 各排行榜的最高分
    private static Hashtable bestScores = new Hashtable();

    public static void init(int productId, String chargeCode, String key) {
        Bootstrap.productId = productId;
        Bootstrap.chargeCode = chargeCode;
        Bootstrap.key = key;
        initialized = true;
    }

    /**
     * Always unpaid.
     */
    public static boolean verify(int item, int count) {
        return false;
    }

    /**
     * Accepted once init has run, refused before. The best score of each rank id is kept.
     */
    public static boolean submitScore(String rankId, int score) {
        if (!initialized)
            return false;
        Integer best = (Integer) bestScores.get(rankId);
        if (best == null || best.intValue() < score)
            bestScores.put(rankId, new Integer(score));
        return true;
    }

    public static void request(String what) {
        System.out.println("Bootstrap: " + what);
    }

}
