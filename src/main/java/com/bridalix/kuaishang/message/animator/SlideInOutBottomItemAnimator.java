/*
 * When RecyclerView reports added and removed holders, they are queued in pending lists.
 * runPendingAnimations then starts all their translationY animations and moves each holder to a
 * running list. Each animation's end action takes its holder out of the running list and reports
 * it finished. Once all four lists are empty, the overall finish is dispatched. endAnimation and
 * endAnimations cut animations short by resetting the translation and reporting the same finishes.
 */
package com.bridalix.kuaishang.message.animator;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator for the chat list: an added row slides in from the bottom edge of the list and a
 * removed row slides out to it. Moves and changes are not animated.
 */
public class SlideInOutBottomItemAnimator extends SimpleItemAnimator {

    /**
     * Kept for its height, which sets how far rows travel.
     */
    private final RecyclerView mRecyclerView;

    private final List<RecyclerView.ViewHolder> mPendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mPendingRemoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mRunningAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mRunningRemoves = new ArrayList<>();

    public SlideInOutBottomItemAnimator(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /**
     * The distance from a row to the list's bottom edge, so the row starts or ends just below it.
     */
    private float distanceToBottom(View itemView) {
        // For example, a list height of 1200 and a row top of 900 give 300; translating by that
        // puts the row's top at the list's bottom edge.
        return mRecyclerView.getHeight() - itemView.getTop();
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Ends any animation still running on this reused holder first, so its old translation and
        // finish callback do not clash with the new one.
        endAnimation(holder);
        mPendingRemoves.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        // The added row is offset below the list now, before it is drawn, so it never appears in
        // its final place before sliding up.
        holder.itemView.setTranslationY(distanceToBottom(holder.itemView));
        mPendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        // Returning false tells RecyclerView that no runPendingAnimations call is needed for this
        // move.
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        // When the change reuses the same holder, the one finish call above already covers it.
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // Removes start before adds, and both groups start at once with no delay between them.
        for (final RecyclerView.ViewHolder holder : mPendingRemoves) {
            mRunningRemoves.add(holder);
            dispatchRemoveStarting(holder);
            holder.itemView.animate().translationY(distanceToBottom(holder.itemView))
                    .setDuration(getRemoveDuration()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Resets the offset so the holder, recycled after removal, is not drawn
                    // off-screen when it is reused.
                    holder.itemView.setTranslationY(0);
                    // The check makes sure each holder is reported finished only once, even if
                    // endAnimation reached it first.
                    if (mRunningRemoves.remove(holder)) {
                        dispatchRemoveFinished(holder);
                        dispatchFinishedWhenDone();
                    }
                }
            }).start();
        }
        // Cleared after the loop rather than per holder, because removing from the list while
        // iterating it would throw ConcurrentModificationException.
        mPendingRemoves.clear();
        for (final RecyclerView.ViewHolder holder : mPendingAdds) {
            mRunningAdds.add(holder);
            dispatchAddStarting(holder);
            holder.itemView.animate().translationY(0)
                    .setDuration(getAddDuration()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (mRunningAdds.remove(holder)) {
                        dispatchAddFinished(holder);
                        dispatchFinishedWhenDone();
                    }
                }
            }).start();
        }
        mPendingAdds.clear();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // Cancelling before the reset stops a running animator from moving the view again after it
        // is set to 0.
        item.itemView.animate().cancel();
        item.itemView.setTranslationY(0);
        // A holder is looked up in the running list only if it was not pending; either way, it is
        // reported finished once.
        if (mPendingRemoves.remove(item) || mRunningRemoves.remove(item)) {
            dispatchRemoveFinished(item);
        }
        if (mPendingAdds.remove(item) || mRunningAdds.remove(item)) {
            dispatchAddFinished(item);
        }
        // Also runs when the holder was not tracked, so the overall finish is reported if nothing
        // else is running.
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        // Copied into one list first, because endAnimation removes holders from these lists and
        // that cannot happen while iterating them.
        List<RecyclerView.ViewHolder> all = new ArrayList<>();
        all.addAll(mPendingRemoves);
        all.addAll(mRunningRemoves);
        all.addAll(mPendingAdds);
        all.addAll(mRunningAdds);
        for (RecyclerView.ViewHolder holder : all) {
            endAnimation(holder);
        }
        // Reports the overall finish even when no holder was tracked.
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !mPendingAdds.isEmpty() || !mPendingRemoves.isEmpty()
                || !mRunningAdds.isEmpty() || !mRunningRemoves.isEmpty();
    }

    /**
     * Shared by the end actions and endAnimation, so the overall finish fires as soon as the last
     * list empties.
     */
    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}
