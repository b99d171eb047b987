package app.callback2;

import com.example.nn20.model.StoryCard;

import java.util.function.Predicate;

/**
 * StoryCard 过滤条件
 */
public final class StoryCardFilter implements Predicate<StoryCard> {
    @Override
    public final boolean test(StoryCard card) {
        // Keeps only the cards that are unlocked.
        return !card.getIsLocked();
    }
}
