/*
 * Models a tree of cleanup entries in which each node carries a byte size and a tri-state check
 * mark: unchecked, checked or MIDDLE. Interior nodes derive both values from their leaves.
 * Toggling a node pushes the new mark down to its leaves through setCheckState. requestCompute
 * then climbs parent links to the top node and, in one pass down, recomputes the states, the total
 * of all leaf sizes and the checked size. Removing children prunes any node that becomes empty,
 * walking up through parent or, failing that, root.
 */
package com.miui.optimizecenter.manager.uselessmodel;

import com.miui.optimizecenter.cache.StateButton;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbsModel implements Serializable {
    private List<? extends AbsModel> children;
    private AbsModel parent;
    private AbsModel root;
    private long mSize;
    private long mNoStateSize;
    private StateButton.State mState = StateButton.State.UNCHECK;
    private int mId;
    /**
     * Shared by all subclasses, so each new instance gets the next counter value as its id.
     */
    private static AtomicInteger sIdAtomicInteger = new AtomicInteger();

    public AbsModel() {
        mId = sIdAtomicInteger.getAndIncrement();
    }

    public int getmId() {
        return mId;
    }

    public AbsModel getParent() {
        return parent;
    }

    public void setParent(AbsModel parent) {
        this.parent = parent;
    }

    public List<? extends AbsModel> getChildren() {
        return children;
    }

    public void setChildren(List<? extends AbsModel> children) {
        this.children = children;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        // Zero is stored as 1; any other size, negative included, is kept as given.
        this.mSize = size == 0 ? 1 : size;
    }

    public StateButton.State getState() {
        return mState;
    }

    public void setState(StateButton.State state) {
        this.mState = state;
    }

    public long getNoStateSize() {
        return mNoStateSize;
    }

    public AbsModel getRoot() {
        return root;
    }

    public void setRoot(AbsModel root) {
        this.root = root;
    }

    public void toogle() {
        if (mState == StateButton.State.UNCHECK) {
            mState = StateButton.State.CHECKED;
        } else {
            mState = StateButton.State.UNCHECK;
        }
        // Only leaves receive the new mark; interior descendants keep their old states until
        // computeState rebuilds them.
        if (children != null && children.size() > 0) {
            boolean check = (mState == StateButton.State.CHECKED) ? true : false;
            for (AbsModel m : children) {
                m.setCheckState(check);
            }
        }
        requestCompute();
    }

    protected void setCheckState(boolean check) {
        if (children != null && children.size() > 0) {
            for (AbsModel m : children) {
                m.setCheckState(check);
            }
        } else {
            if (check) {
                mState = StateButton.State.CHECKED;
            } else {
                mState = StateButton.State.UNCHECK;
            }
        }
    }

    /**
     * The work always starts at the topmost node reached through parent links, so every ancestor
     * is refreshed; the root field is not followed here.
     */
    public void requestCompute() {
        if (this.parent != null) {
            this.parent.requestCompute();
        } else {
            this.computeState();
            this.computeNoSateSize();
            this.compute();
        }
    }

    /**
     * Returns the total size of checked leaves and stores it as mSize on each node with children:
     * leaves of 100 (checked) and 50 (unchecked) give their parent 100.
     */
    protected long compute() {
        long size = 0l;
        if (children != null) {
            for (AbsModel p : children) {
                size += p.compute();
            }
            mSize = size;
        } else if (mState == StateButton.State.CHECKED) {
            size = mSize;
        }
        return size;
    }

    /**
     * Counts every leaf regardless of state, so the same parent gets 150.
     */
    protected long computeNoSateSize() {
        long size = 0l;
        if (children == null) {
            size = mSize;
        } else {
            for (AbsModel p : children) {
                size += p.computeNoSateSize();
            }
        }
        mNoStateSize = size;
        return mNoStateSize;
    }

    /**
     * A parent is CHECKED when all children are, MIDDLE when any child is checked or MIDDLE, and
     * UNCHECK otherwise; an empty non-null list gives CHECKED because 0 equals 0.
     */
    protected StateButton.State computeState() {
        StateButton.State inner = mState;
        if (children != null) {
            inner = StateButton.State.UNCHECK;
            int count = children.size();
            int check = 0;
            int middle = 0;
            for (AbsModel p : children) {
                StateButton.State s = p.computeState();
                if (s == StateButton.State.CHECKED) {
                    check++;
                } else if (s == StateButton.State.MIDDLE) {
                    middle++;
                }
            }
            if (check == count) {
                inner = StateButton.State.CHECKED;
            } else if (middle > 0 || check > 0) {
                inner = StateButton.State.MIDDLE;
            }
            mState = inner;
        }
        return mState;
    }

    protected void removeChild(AbsModel p) {
        if (children != null) {
            children.remove(p);
            p.setParent(null);
            int size = children.size();
            // An emptied node detaches itself from its parent or root, which may cascade upward;
            // otherwise this node triggers a recompute.
            if (size == 0 && parent != null) {
                this.removeFromParent();
            } else if (size == 0 && root != null) {
                root.removeChild(this);
            } else {
                this.requestCompute();
            }
        }
    }

    /**
     * Nothing is recomputed here; any refresh comes from the parent's removeChild.
     */
    public void removeAllChild() {
        if (children != null) {
            children.clear();
            if (parent != null) {
                this.removeFromParent();
            } else if (root != null) {
                root.removeChild(this);
            }
        }
    }

    public void removeFromParent() {
        if (parent != null) {
            parent.removeChild(this);
        }
    }
}
