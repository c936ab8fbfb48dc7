/*
 * Keeps the undo and redo history of Reversible objects and tells UndoRedoListener instances about
 * each change. consume is the single entry point. Normally it pushes onto the undo stack and
 * clears the redo stack. While undo runs it pushes onto the redo stack instead, and while redo
 * runs it pushes onto the undo stack without clearing redo. Between startSequence and endSequence,
 * consumed items are gathered and then stored as one ReversibleSequence. undo and redo both call
 * Reversible.undo, and anything consumed during that call is routed by the isUndoing and isRedoing
 * flags, which is how items move between the two stacks.
 */
package com.ur.reversible;

import com.ur.util.logging.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.event.EventListenerList;

public class UndoRedoServiceImpl<T> implements UndoRedoService<T>
{
	/**
	 * Cap on the undo stack; once it holds this many entries, the oldest are dropped before a
	 * push.
	 */
	private static final int MAX_UNDOS = 30;
	private final EventListenerList listeners = new EventListenerList();

	private final Stack<Reversible<T>> undoStack;
	private final Stack<Reversible<T>> redoStack;

	/**
	 * Reversibles collected while a sequence is open; endSequence wraps them and then empties this
	 * list.
	 */
	private final List<Reversible<T>> sequence;
	private boolean sequenceStarted;

	/**
	 * Set around undo and redo so that consume, when called back during those operations, knows
	 * which stack to push to.
	 */
	private boolean isUndoing = false;
	private boolean isRedoing = false;

	public UndoRedoServiceImpl()
	{
		undoStack = new Stack<Reversible<T>>();
		redoStack = new Stack<Reversible<T>>();
		sequence = new ArrayList<Reversible<T>>();
		sequenceStarted = false;
	}

	@Override
	public void addListener(UndoRedoListener<T> listener)
	{
		listeners.add(UndoRedoListener.class, listener);
	}

	@Override
	public void removeListener(UndoRedoListener<T> listener)
	{
		listeners.remove(UndoRedoListener.class, listener);
	}

	@Override
	public int getMaximumNumberOfUndoSteps()
	{
		return MAX_UNDOS;
	}

	@Override
	public boolean isSequenceStarted()
	{
		return sequenceStarted;
	}

	@Override
	public void startSequence()
	{
		sequenceStarted = true;
	}

	@Override
	public void endSequence()
	{
		sequenceStarted = false;

		if (!sequence.isEmpty())
		{
			// An empty sequence produces nothing, so startSequence followed directly by
			// endSequence leaves both stacks untouched and fires no event.
			consume(new ReversibleSequence<T>(sequence));
		}
		sequence.clear();
	}

	@Override
	public void consume(Reversible<T> reversible)
	{

		ReversibleAction consumeAction = ReversibleAction.Consume;

		if (!isUndoing)
		{
			if (sequenceStarted)
			{
				// Inside a sequence the item is only collected, and listeners are still told with
				// plain Consume; the stacks change later, when endSequence consumes the whole
				// group.
				sequence.add(reversible);
			}
			else
			{
				// Redo replays stored history, so it must keep the remaining redo steps; any other
				// new action makes them stale and they are discarded.
				if (!isRedoing)
				{
					redoStack.clear();
				}

				removeOldestUndosIfStackTooLarge();

				if (Log.canLog(Log.Level.DEBUG))
				{
					Log.debug("New reversible: " + reversible.toString());
				}

				undoStack.push(reversible);

				// In this branch isUndoing is false, so the result is ConsumeNew for a fresh
				// action and Consume when the item arrives during redo.
				consumeAction = !isUndoing && !isRedoing ? ReversibleAction.ConsumeNew : ReversibleAction.Consume;
			}
		}
		else
		{
			if (sequenceStarted)
			{
				sequence.add(reversible);
			}
			else
			{
				removeOldestUndosIfStackTooLarge();
				if (Log.canLog(Log.Level.DEBUG))
				{
					Log.debug("New Undo reversible: " + reversible.toString());
				}
				redoStack.push(reversible);

				consumeAction = !isUndoing && !isRedoing ? ReversibleAction.ConsumeNew : ReversibleAction.Consume;
			}
		}
		fireUndoRedoEvent(consumeAction, reversible);
	}

	private void removeOldestUndosIfStackTooLarge()
	{
		// Trims from index 0, the bottom of the Stack, which is the oldest entry. With 30 entries
		// one is removed before the push, so the stack never grows past 30.
		while (undoStack.size() >= MAX_UNDOS)
		{
			undoStack.remove(0);
		}
	}

	private void fireUndoRedoEvent(ReversibleAction action, Reversible<T> reversible)
	{
		for (UndoRedoListener<T> each : listeners.getListeners(UndoRedoListener.class))
		{
			each.perform(action, reversible);
		}
	}

	@Override
	public boolean canUndo()
	{
		return !undoStack.isEmpty();
	}

	@Override
	public boolean canRedo()
	{
		return !redoStack.isEmpty();
	}

	@Override
	public Reversible<T> undo()
	{
		if (canUndo())
		{
			// Set before the pop and the callbacks so that whatever the reversible consumes while
			// undoing lands on the redo stack.
			isUndoing = true;

			Reversible<T> reversible = undoStack.pop();

			// Undoing a sequence may consume several inverse steps; opening a sequence here groups
			// them back into one ReversibleSequence.
			if (reversible instanceof ReversibleSequence)
			{
				startSequence();
			}
			fireUndoRedoEvent(ReversibleAction.PreUndo, reversible);
			reversible.undo();
			fireUndoRedoEvent(ReversibleAction.PostUndo, reversible);
			if (reversible instanceof ReversibleSequence)
			{
				// endSequence runs while isUndoing is still true, so the regrouped sequence is
				// pushed onto the redo stack, not the undo stack.
				endSequence();
			}
			isUndoing = false;

			return reversible;
		}
		else
		{
			return null;
		}
	}

	@Override
	public Reversible<T> redo()
	{
		if (canRedo())
		{
			isRedoing = true;

			Reversible<T> reversible = redoStack.pop();
			if (reversible instanceof ReversibleSequence)
			{
				startSequence();
			}
			fireUndoRedoEvent(ReversibleAction.PreRedo, reversible);
			// Redo also calls undo on the popped item. With isRedoing set, what it consumes goes
			// onto the undo stack, and the rest of the redo stack is kept.
			reversible.undo();
			fireUndoRedoEvent(ReversibleAction.PostRedo, reversible);
			if (reversible instanceof ReversibleSequence)
			{
				endSequence();
			}
			isRedoing = false;
			return reversible;
		}
		else
		{
			return null;
		}
	}


@Override
	public boolean isUndoingOrRedoing()
	{
		return isUndoing || isRedoing;
	}

	@Override
	public void clear()
	{
		// Only the two stacks are emptied; an open sequence and its collected items stay as they
		// are.
		undoStack.clear();
		redoStack.clear();
	}

	public int getUndoStackSize()
	{
		return undoStack.size();
	}
}
