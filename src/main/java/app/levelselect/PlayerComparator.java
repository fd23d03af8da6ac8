/*
 * Equal scores compare as 0, so a stable sort such as Collections.sort keeps their input order.
 */
package app.levelselect;

import java.util.Comparator;

class PlayerComparator implements Comparator<LeaderboardEntry> {

    @Override
    public int compare(LeaderboardEntry a, LeaderboardEntry b) {
        // Sorts the highest score first.
        return Long.valueOf(b.score).compareTo(a.score);
    }
}
