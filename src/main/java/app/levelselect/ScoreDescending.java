package app.levelselect;

import java.util.Comparator;

class ScoreDescending implements Comparator<ScoredItem> {

    @Override
    public int compare(ScoredItem a, ScoredItem b) {
        // Sorts the highest score first. Float.compareTo ranks NaN above all values, so NaN scores
        // come first.
        return Float.valueOf(b.score).compareTo(a.score);
    }
}
