/*
 * Checks the player's progress against thirty achievement goals, unlocks each goal that is newly
 * met, and sends scores to leaderboards. Progress comes from two places: GameScreen.prefs
 * counters, and CategoryScreen.packs, where each pack holds per-level hotspots with score and
 * stars plus its own score, visible and scale fields. unlockAchievements runs every check in quest
 * order 0 to 29. It skips quests already enabled, marks new ones through
 * CategoryScreen.setQuestAchieved, announces each one through GameBase.getAdManager(), then
 * commits GameScreen.prefsEditor once. submitLeaderboards is a separate entry point that uses the
 * same ad manager.
 */
package com.ralrozo.an.unblockball;

import android.content.Context;
import app.levelselect.CategoryScreen;
import app.levelselect.GameBase;

/**
 * Has no fields of its own; every method is static and reads state owned by GameScreen and
 * CategoryScreen, so results only change as those classes update their data.
 */
public class AchievementManager {

    public static boolean hasFifteenLives() {
        // The key defaults to 0 when absent, so a fresh install returns false here.
        int consecutiveSolved = GameScreen.prefs.getInt("igt_unblock_life_count", 0);
        if(consecutiveSolved >= 15) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Uses the same counter as hasFifteenLives with a higher bar; any value of 20 or more
     * satisfies both, so quests 5 and 6 can unlock in the same call.
     */
    public static boolean hasTwentyLives() {
        int consecutiveSolved = GameScreen.prefs.getInt("igt_unblock_life_count", 0);
        if(consecutiveSolved >= 20) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean hasSingleBallOneMillion() {
        int totalScore = 0;

        // Sums hotspot scores in pack 0 only, so packs must hold at least one element or this
        // throws; four levels at 250,000 each reach exactly 1,000,000 and return true.
        for(int i = 0; i < CategoryScreen.packs[0].hotspots.length; i++) {
            totalScore += CategoryScreen.packs[0].hotspots[i].score;
        }

        if(totalScore >= 1000000) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean hasTwentyFiveThreeStars() {
        int count = 0;

        // Visits every hotspot of every pack with no early exit, and the 50 and 100 variants
        // repeat the same full walk independently.
        for(int i = 0; i < CategoryScreen.packs.length; i++) {

            for(int j = 0; j < CategoryScreen.packs[i].hotspots.length; j++) {
                if(CategoryScreen.packs[i].hotspots[j].stars >= 3) {
                    count++;
                }
            }
        }

        if(count >= 25) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Each block evaluates its check first and only then isAchievementUnlocked, so every check
     * runs on every call even for quests already enabled. The quest index passed to
     * isAchievementUnlocked and setQuestAchieved must be the same in each block, or one quest's
     * state would gate another's announcement. The context is used only to resolve the achievement
     * name strings.
     */
    public static void unlockAchievements(Context cont) {

        // Reads the hotspot at CategoryScreen's current pack and level indices, so those must
        // point at the level just played when this runs.
        if(hasThreeStarsOnCurrentLevel() && !isAchievementUnlocked(0)) {
            CategoryScreen.setQuestAchieved(0, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_3_stars), false, 100);
        }

        if(hasThreeMoveLevels() && !isAchievementUnlocked(1)) {
            CategoryScreen.setQuestAchieved(1, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_3_levels_in_10_moves), false, 100);
        }

        if(hasFiveLevelsCleared() && !isAchievementUnlocked(2)) {
            CategoryScreen.setQuestAchieved(2, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_5_levels), false, 100);
        }

        if(hasTenLevelsCleared() && !isAchievementUnlocked(3)) {
            CategoryScreen.setQuestAchieved(3, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_10_levels), false, 100);
        }

        if(hasTwelveThreeStars() && !isAchievementUnlocked(4)) {
            CategoryScreen.setQuestAchieved(4, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_twelve_3_stars), false, 100);
        }

        if(hasFifteenLives() && !isAchievementUnlocked(5)) {
            CategoryScreen.setQuestAchieved(5, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_15_levels__life), false, 100);
        }

        if(hasTwentyLives() && !isAchievementUnlocked(6)) {
            CategoryScreen.setQuestAchieved(6, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_20_levels__life), false, 100);
        }

        if(hasSingleBallOneMillion() && !isAchievementUnlocked(7)) {
            CategoryScreen.setQuestAchieved(7, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_single_ball__1_million), false, 100);
        }

        if(hasTwentyFiveThreeStars() && !isAchievementUnlocked(8)) {
            CategoryScreen.setQuestAchieved(8, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_twenty_five_3_stars), false, 100);
        }

        if(hasFiftyThreeStars() && !isAchievementUnlocked(9)) {
            CategoryScreen.setQuestAchieved(9, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_fifty_3_stars), false, 100);
        }

        if(hasHundredThreeStars() && !isAchievementUnlocked(10)) {
            CategoryScreen.setQuestAchieved(10, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_hundred_3_stars), false, 100);
        }

        if(hasMultiBallOneMillion() && !isAchievementUnlocked(11)) {
            CategoryScreen.setQuestAchieved(11, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_multi_ball__1_million), false, 100);
        }

        if(hasSplittingBallOneMillion() && !isAchievementUnlocked(12)) {
            CategoryScreen.setQuestAchieved(12, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_splitting_ball__1_million), false, 100);
        }

        if(hasScoreFiveMillion() && !isAchievementUnlocked(13)) {
            CategoryScreen.setQuestAchieved(13, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_score_5_million), false, 100);
        }

        if(hasScoreTenMillion() && !isAchievementUnlocked(14)) {
            CategoryScreen.setQuestAchieved(14, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_score_10_million), false, 100);
        }

        if(hasScoreFifteenMillion() && !isAchievementUnlocked(15)) {
            CategoryScreen.setQuestAchieved(15, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_score_15_million), false, 100);
        }

        if(hasScoreThirtyMillion() && !isAchievementUnlocked(16)) {
            CategoryScreen.setQuestAchieved(16, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_score_30_million), false, 100);
        }

        if(hasConsumedHundredLives() && !isAchievementUnlocked(17)) {
            CategoryScreen.setQuestAchieved(17, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_100_lives), false, 100);
        }

        if(hasConsumedThreeHundredLives() && !isAchievementUnlocked(18)) {
            CategoryScreen.setQuestAchieved(18, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_300_lives), false, 100);
        }

        if(isPackComplete() && !isAchievementUnlocked(19)) {
            CategoryScreen.setQuestAchieved(19, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_complete_a_pack), false, 100);
        }

        if(hasTwoStarsInPack() && !isAchievementUnlocked(20)) {
            CategoryScreen.setQuestAchieved(20, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_2_stars_in_a_pack), false, 100);
        }

        if(hasThreeStarsInPack() && !isAchievementUnlocked(21)) {
            CategoryScreen.setQuestAchieved(21, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_3_stars_in_a_pack), false, 100);
        }

        if(hasSingleBallMaster() && !isAchievementUnlocked(22)) {
            CategoryScreen.setQuestAchieved(22, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_single_ball__master), false, 100);
        }

        if(hasMultiBallExpert() && !isAchievementUnlocked(23)) {
            CategoryScreen.setQuestAchieved(23, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_multi_ball__expert), false, 100);
        }

        if(hasRedBlueBallGenius() && !isAchievementUnlocked(24)) {
            CategoryScreen.setQuestAchieved(24, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_red__blue_ball__genius), false, 100);
        }

        if(hasMagicWallMaestro() && !isAchievementUnlocked(25)) {
            CategoryScreen.setQuestAchieved(25, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_magic_wall__maestro), false, 100);
        }

        if(hasSuperSplitter() && !isAchievementUnlocked(26)) {
            CategoryScreen.setQuestAchieved(26, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_super_splitter), false, 100);
        }

        if(hasSuperBlockLegend() && !isAchievementUnlocked(27)) {
            CategoryScreen.setQuestAchieved(27, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_super_block__legend), false, 100);
        }

        if(hasThreeCompletedPacks() && !isAchievementUnlocked(28)) {
            CategoryScreen.setQuestAchieved(28, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_complete_3_packs), false, 100);
        }

        if(hasFiveCompletedPacks() && !isAchievementUnlocked(29)) {
            CategoryScreen.setQuestAchieved(29, true);
            GameBase.getAdManager().showAchievement(cont.getString(R.string.achievement_complete_5_packs), false, 100);
        }

        // Runs once, after all thirty checks, instead of once per unlocked quest; an exception
        // thrown by any check above skips this commit.
        GameScreen.prefsEditor.commit();
    }

    /**
     * Submits nine values on every call, whether or not they changed. Three are totals computed by
     * CategoryScreen, and six are per-mode scores fetched through LeaderboardIds with the context.
     * Each leaderboard name is resolved from string resources.
     */
    public static void submitLeaderboards(Context cont) {
        //submit scores
        GameBase.getAdManager().submitScore(cont.getString(R.string.leaderboard_total_score), CategoryScreen.getTotalScore());
        GameBase.getAdManager().submitScore(cont.getString(R.string.leaderboard_levels_completed), CategoryScreen.getTotalLevelsDone());
        GameBase.getAdManager().submitScore(cont.getString(R.string.leaderboard_total_stars), CategoryScreen.getTotalStars());

        // The per-mode scores come from LeaderboardIds.getLeaderboardScore keyed by the matching
        // id field, not from the packs array used by the achievement checks.
        GameBase.getAdManager().submitScore(cont.getString(R.string.leaderboard_single_ball), LeaderboardIds.getLeaderboardScore(cont, LeaderboardIds.singleBallId));
        GameBase.getAdManager().submitScore(cont.getString(R.string.leaderboard_multi_ball), LeaderboardIds.getLeaderboardScore(cont, LeaderboardIds.multiBallId));
        GameBase.getAdManager().submitScore(cont.getString(R.string.leaderboard_red__blue_ball), LeaderboardIds.getLeaderboardScore(cont, LeaderboardIds.redBlueId));
        GameBase.getAdManager().submitScore(cont.getString(R.string.leaderboard_magic_wall), LeaderboardIds.getLeaderboardScore(cont, LeaderboardIds.magicWallId));
        GameBase.getAdManager().submitScore(cont.getString(R.string.leaderboard_splitting_ball), LeaderboardIds.getLeaderboardScore(cont, LeaderboardIds.splittingId));
        GameBase.getAdManager().submitScore(cont.getString(R.string.leaderboard_super_block), LeaderboardIds.getLeaderboardScore(cont, LeaderboardIds.superBlockId));

    }

    /**
     * Uses the same stars >= 3 count as hasTwentyFiveThreeStars and hasFiftyThreeStars, so
     * reaching 100 also satisfies those two thresholds.
     */
    public static boolean hasHundredThreeStars() {
        int count = 0;

        for(int i = 0; i < CategoryScreen.packs.length; i++) {

            for(int j = 0; j < CategoryScreen.packs[i].hotspots.length; j++) {
                if(CategoryScreen.packs[i].hotspots[j].stars >= 3) {
                    count++;
                }
            }
        }

        if(count >= 100) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean hasMultiBallOneMillion() {
        int totalScore = 0;

        // Pack 1 is summed here, which needs at least two packs.
        for(int i = 0; i < CategoryScreen.packs[1].hotspots.length; i++) {
            totalScore += CategoryScreen.packs[1].hotspots[i].score;
        }

        if(totalScore >= 1000000) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean hasSplittingBallOneMillion() {
        int totalScore = 0;

        // Pack 4 is summed here, which needs at least five packs.
        for(int i = 0; i < CategoryScreen.packs[4].hotspots.length; i++) {
            totalScore += CategoryScreen.packs[4].hotspots[i].score;
        }

        if(totalScore >= 1000000) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Sums each pack's score field and stops as soon as the threshold is reached; the 10, 15 and
     * 30 million checks do the same with higher limits. An empty packs array yields false.
     */
    public static boolean hasScoreFiveMillion() {
        int totalScore = 0;

        for(int i = 0; i < CategoryScreen.packs.length; i++) {
            totalScore += CategoryScreen.packs[i].score;
            if(totalScore >= 5000000){
                return true;
            }
        }


        return false;
    }

    public static boolean hasScoreTenMillion() {
        int totalScore = 0;

        for(int i = 0; i < CategoryScreen.packs.length; i++) {
            totalScore += CategoryScreen.packs[i].score;
            if(totalScore >= 10000000){
                return true;
            }
        }

        return false;
    }

    /**
     * Example: pack scores 6,000,000, 5,000,000 and 4,000,000 give 11,000,000 after the second
     * pack and 15,000,000 after the third, where this returns true.
     */
    public static boolean hasScoreFifteenMillion() {
        int totalScore = 0;

        for(int i = 0; i < CategoryScreen.packs.length; i++) {
            totalScore += CategoryScreen.packs[i].score;
            if(totalScore >= 15000000){
                return true;
            }
        }

        return false;
    }

    public static boolean hasScoreThirtyMillion() {

        int totalScore = 0;

        for(int i = 0; i < CategoryScreen.packs.length; i++) {
            totalScore += CategoryScreen.packs[i].score;
            if(totalScore >= 30000000){
                return true;
            }
        }

        return false;


    }

    /**
     * Reads a separate total-consumed counter, not the life count used by hasFifteenLives, and
     * treats a missing key as 0.
     */
    public static boolean hasConsumedHundredLives() {
        int count = GameScreen.prefs.getInt("igt_unblock_total_life_consumed", 0);
        return (count >= 100);
    }

    public static boolean hasConsumedThreeHundredLives() {
        int count = GameScreen.prefs.getInt("igt_unblock_total_life_consumed", 0);
        return (count >= 300);
    }

    public static boolean hasThreeMoveLevels() {
        // The move counter is stored in prefs and only read here; three or more recorded
        // qualifying levels unlock quest 1.
        int count = GameScreen.prefs.getInt("igt_unblock__move_count", 0);
        return (count >= 3);
    }

    /**
     * Inspects only the pack at CategoryScreen.getPackIndex() and returns its visible flag.
     * hasThreeCompletedPacks and hasFiveCompletedPacks count the same flag across all packs.
     */
    public static boolean isPackComplete() {
        if(CategoryScreen.packs[CategoryScreen.getPackIndex()].visible == true) {
            return true;
        }
        else {
            return  false;
        }
    }

    public static boolean hasTwoStarsInPack() {
        if(CategoryScreen.packs[CategoryScreen.getPackIndex()].visible == true) {
            // The float scale is truncated before comparing, so 2.0 through 2.99 pass while 3.0
            // fails; a pack with scale 3 unlocks quest 21 but not quest 20.
            if((int)(CategoryScreen.packs[CategoryScreen.getPackIndex()].scale) == 2){
                return true;
            }
            else {
                return  false;
            }
        }
        else {
            return  false;
        }
    }

    public static boolean hasThreeStarsInPack() {
        if(CategoryScreen.packs[CategoryScreen.getPackIndex()].visible == true) {
            // Compares the untruncated scale, so any value from 3.0 up passes, but only when the
            // current pack is visible.
            if(CategoryScreen.packs[CategoryScreen.getPackIndex()].scale >= 3){
                return true;
            }
            else {
                return  false;
            }
        }
        else {
            return  false;
        }
    }

    /**
     * Counts pack 0 hotspots with a positive score; needing 100 of them, it can only return true
     * when pack 0 has at least 100 entries.
     */
    public static boolean hasSingleBallMaster() {
        int count = 0;

        for(int i = 0; i < CategoryScreen.packs[0].hotspots.length; i++) {

            if(CategoryScreen.packs[0].hotspots[i].score > 0) {
                count++;
            }
        }

        if(count >= 100) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Uses the same counting pattern as hasSingleBallMaster but on pack 1 with a threshold of 50.
     * The checks that follow repeat it for packs 2, 3, 4 and 5.
     */
    public static boolean hasMultiBallExpert() {
        int count = 0;

        for(int i = 0; i < CategoryScreen.packs[1].hotspots.length; i++) {

            if(CategoryScreen.packs[1].hotspots[i].score > 0) {
                count++;
            }
        }

        if(count >= 50) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Pack 2 is read, so packs needs at least three elements.
     */
    public static boolean hasRedBlueBallGenius() {
        int count = 0;

        for(int i = 0; i < CategoryScreen.packs[2].hotspots.length; i++) {

            if(CategoryScreen.packs[2].hotspots[i].score > 0) {
                count++;
            }
        }

        if(count >= 50) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Pack 3 is read, so packs needs at least four elements.
     */
    public static boolean hasMagicWallMaestro() {
        int count = 0;

        for(int i = 0; i < CategoryScreen.packs[3].hotspots.length; i++) {

            if(CategoryScreen.packs[3].hotspots[i].score > 0) {
                count++;
            }
        }

        if(count >= 50) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Pack 4 is counted by scored levels here, while hasSplittingBallOneMillion sums its scores.
     */
    public static boolean hasSuperSplitter() {
        int count = 0;

        for(int i = 0; i < CategoryScreen.packs[4].hotspots.length; i++) {

            if(CategoryScreen.packs[4].hotspots[i].score > 0) {
                count++;
            }
        }

        if(count >= 50) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Pack 5 is read, so packs needs at least six elements.
     */
    public static boolean hasSuperBlockLegend() {
        int count = 0;

        for(int i = 0; i < CategoryScreen.packs[5].hotspots.length; i++) {

            if(CategoryScreen.packs[5].hotspots[i].score > 0) {
                count++;
            }
        }

        if(count >= 50) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Counts visible packs over the whole array; an empty array gives 0 and false.
     */
    public static boolean hasThreeCompletedPacks() {
        int count = 0;

        for(int i = 0; i < CategoryScreen.packs.length; i++) {

            if(CategoryScreen.packs[i].visible == true) {
                count++;
            }
        }

        if(count >= 3) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * The count is cumulative across all packs in array order. It is never reset between packs or
     * by unscored levels in between, and the method returns as soon as it reaches 5. Example:
     * scores 0, 120, 0, 80, 50, 10, 30 reach a count of 5 at the seventh entry and return true.
     */
    public static boolean hasFiveLevelsCleared() {

        int consecutiveSolved = 0;
        for(int i = 0; i < CategoryScreen.packs.length; i++) {

            for(int j = 0; j < CategoryScreen.packs[i].hotspots.length; j++) {
                if(CategoryScreen.packs[i].hotspots[j].score >= 1) {
                    consecutiveSolved++;
                }
                if(consecutiveSolved >= 5) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same visible count as hasThreeCompletedPacks with a threshold of 5; meeting it also meets
     * that one.
     */
    public static boolean hasFiveCompletedPacks() {
        int count = 0;

        for(int i = 0; i < CategoryScreen.packs.length; i++) {

            if(CategoryScreen.packs[i].visible == true) {
                count++;
            }
        }

        if(count >= 5) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Same cumulative, early-exit count as hasFiveLevelsCleared, stopping at 10 levels with a
     * score of at least 1.
     */
    public static boolean hasTenLevelsCleared() {

        int consecutiveSolved = 0;
        for(int i = 0; i < CategoryScreen.packs.length; i++) {

            for(int j = 0; j < CategoryScreen.packs[i].hotspots.length; j++) {
                if(CategoryScreen.packs[i].hotspots[j].score >= 1) {
                    consecutiveSolved++;
                }
                if(consecutiveSolved >= 10) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Counts only hotspots whose stars equal exactly 3, unlike the >= 3 tests in the 25, 50 and
     * 100 checks. It returns as soon as 12 are found.
     */
    public static boolean hasTwelveThreeStars() {

        int consecutiveSolved = 0;
        for(int i = 0; i < CategoryScreen.packs.length; i++) {

            for(int j = 0; j < CategoryScreen.packs[i].hotspots.length; j++) {
                if(CategoryScreen.packs[i].hotspots[j].stars == 3) {
                    consecutiveSolved++;
                }
                if(consecutiveSolved >= 12) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Always scans every hotspot before comparing; 49 three-star levels return false and 50 return
     * true.
     */
    public static boolean hasFiftyThreeStars() {
        int count = 0;

        for(int i = 0; i < CategoryScreen.packs.length; i++) {

            for(int j = 0; j < CategoryScreen.packs[i].hotspots.length; j++) {
                if(CategoryScreen.packs[i].hotspots[j].stars >= 3) {
                    count++;
                }
            }
        }

        if(count >= 50) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * The length test comes first and && short-circuits, so an index at or past quests.length
     * returns false instead of reading out of range. A negative index is not guarded and would
     * throw.
     */
    public static boolean isAchievementUnlocked(int questIndex) {
        if (questIndex < CategoryScreen.quests.length
                && CategoryScreen.quests[questIndex].enabled == true)
            return true;

        return false;
    }

    /**
     * Compares with == 3, so only exactly three stars on the current level counts for quest 0.
     */
    public static boolean hasThreeStarsOnCurrentLevel() {
        if(CategoryScreen.packs[CategoryScreen.getPackIndex()].hotspots[CategoryScreen.getLevelIndex()].stars == 3) {
            return true;
        }
        else {
            return false;
        }
    }
}
