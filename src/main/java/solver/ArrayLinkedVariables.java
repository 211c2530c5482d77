/*
 * Stores one row's coefficients as a singly linked list threaded through three parallel arrays:
 * variableIds, values and nextIndices share slot indices, and nextIndices links the slots in
 * ascending variable id order starting at head. Slots are handed out in sequence via tail until
 * the arrays fill. After that, a slot freed by removal is reused first, then any slot marked -1 is
 * searched for, and only then do all three arrays double. Adding, accumulating and removing terms
 * also update each variable's usageCount and its row membership through addToRow and
 * removeFromRow. Every traversal stops after size nodes as well as at -1.
 */
package solver;

import app.compat.StringUtils;

import java.util.Arrays;

public final class ArrayLinkedVariables implements Variables {

    /**
     * Current length of the three arrays; it starts at 8 and doubles each time they grow.
     */
    private int capacity = 8;
    /**
     * Set once every slot up to the array end has been handed out; from then on tail names a slot
     * to reuse instead of the next fresh one.
     */
    private boolean full = false;
    private int head = -1;
    private int[] nextIndices = new int[capacity];
    private final ArrayRow row;
    protected final LinearSystem system;
    /**
     * While not full, this is the highest slot handed out so far. While full, it is the slot most
     * recently freed, which insertion checks is still free before reusing.
     */
    private int tail = -1;
    /**
     * Variable id per slot; remove writes -1 here to mark the slot free for reuse.
     */
    private int[] variableIds = new int[capacity];
    private float[] values = new float[capacity];
    /**
     * Number of nodes in the list, which also bounds every traversal.
     */
    int size = 0;
    
    /**
     * Walks the list to the index-th node in id order, not the index-th array slot; an index
     * outside 0..size-1 gives 0.
     */
    @Override
    public final float getValueAt(int index) {
        int current = this.head;
        for (int count = 0; current != -1 && count < this.size; count++) {
            if (count == index) {
                return this.values[current];
            }
            current = this.nextIndices[current];
        }
        return 0.0f;
    }
    
    ArrayLinkedVariables(ArrayRow arrayRow, LinearSystem system) {
        this.row = arrayRow;
        this.system = system;
    }
    
    @Override
    public final float updateFromRow(ArrayRow arrayRow, boolean detach) {
        // Substitutes arrayRow into this row. The coefficient c of arrayRow.variable here is taken
        // and that term removed, then each term of arrayRow is added scaled by c. Example: this
        // row holds 2 for x and arrayRow (variable x) holds 3 for y and -1 for z, so x is dropped,
        // 6 for y and -2 for z are accumulated, and 2 is returned.
        float value = getValue(arrayRow.variable);
        remove(arrayRow.variable, detach);
        Variables variables = arrayRow.variables;
        int variableSize = variables.size();
        for (int i = 0; i < variableSize; i++) {
            SolverVariable variable = variables.getVariable(i);
            // addValue merges with existing terms and drops sums that round to zero, so a y
            // already at -6 would vanish here.
            addValue(variable, variables.getValue(variable) * value, detach);
        }
        return value;
    }
    
    @Override
    public final void add(SolverVariable variable, float value) {
        int slot;
        // A zero coefficient is stored as absence, so add with 0 removes the variable and detaches
        // it from the row.
        if (value == 0.0f) {
            remove(variable, true);
            return;
        }
        int count = 0;
        int current = this.head;
        // Empty list: slot 0 becomes the only node and tail moves from -1 to 0.
        if (current == -1) {
            this.head = 0;
            this.values[0] = value;
            this.variableIds[0] = variable.id;
            this.nextIndices[0] = -1;
            variable.usageCount++;
            variable.addToRow(this.row);
            this.size++;
            if (!this.full) {
                int newTail = this.tail + 1;
                this.tail = newTail;
                int[] ids = this.variableIds;
                if (newTail >= ids.length) {
                    this.full = true;
                    this.tail = ids.length - 1;
                    return;
                }
                return;
            }
            return;
        }
        int previous = -1;
        while (true) {
            // The end was reached without finding the id, so a new node is needed; previous is the
            // last node with a smaller id, or -1 to insert at head.
            if (current == -1 || count >= this.size) {
                int lastTail = this.tail;
                int candidate = lastTail + 1;
                // When full, the tail slot is reused only if it is free
                if (this.full) {
                    candidate = lastTail;
                    if (this.variableIds[lastTail] != -1) {
                        candidate = this.variableIds.length;
                    }
                }
                int[] ids = this.variableIds;
                slot = candidate;
                // The tail slot is unavailable but a free slot exists somewhere, so scan for the
                // first -1 id.
                if (slot >= ids.length && this.size < ids.length) {
                    int index = 0;
                    while (true) {
                        int[] scanIds = this.variableIds;
                        if (index >= scanIds.length) {
                            break;
                        } else if (scanIds[index] == -1) {
                            slot = index;
                            break;
                        } else {
                            index++;
                        }
                    }
                }
                int[] currentIds = this.variableIds;
                // With no free slot, all three arrays double and the new node goes into the first
                // new slot. Example: capacity 8, full with every slot used; slot becomes 8,
                // capacity 16, full is cleared and tail set to 7, then advanced to 8 below.
                if (slot >= currentIds.length) {
                    slot = currentIds.length;
                    int newCapacity = this.capacity * 2;
                    this.capacity = newCapacity;
                    this.full = false;
                    this.tail = slot - 1;
                    this.values = Arrays.copyOf(this.values, newCapacity);
                    this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
                    this.nextIndices = Arrays.copyOf(this.nextIndices, this.capacity);
                }
                this.variableIds[slot] = variable.id;
                this.values[slot] = value;
                // Splicing after previous keeps the list sorted by id.
                if (previous != -1) {
                    int[] next = this.nextIndices;
                    next[slot] = next[previous];
                    next[previous] = slot;
                } else {
                    this.nextIndices[slot] = this.head;
                    this.head = slot;
                }
                variable.usageCount++;
                variable.addToRow(this.row);
                this.size++;
                // Only fresh sequential allocation advances tail; a reused slot leaves tail where
                // removal put it.
                if (!this.full) {
                    this.tail++;
                }
                int lastIndex = this.tail;
                int[] finalIds = this.variableIds;
                // Once size reaches the array length, no free slot remains and the next insertion
                // must grow the arrays.
                if (this.size >= finalIds.length) {
                    this.full = true;
                }
                if (lastIndex >= finalIds.length) {
                    this.full = true;
                    this.tail = finalIds.length - 1;
                    return;
                }
                return;
            }
            int[] linkedIds = this.variableIds;
            // An existing id is overwritten, not summed, and size and usage counts stay unchanged.
            if (linkedIds[current] == variable.id) {
                this.values[current] = value;
                return;
            }
            // Since the list is in ascending id order, previous ends up as the predecessor of the
            // insertion point.
            if (linkedIds[current] < variable.id) {
                previous = current;
            }
            current = this.nextIndices[current];
            count++;
        }
    }
    
    @Override
    public final void clear() {
        // Detaches each variable from this row, then resets the list; array contents are left as
        // they are but become unreachable once head is -1.
        int current = this.head;
        int count = 0;
        while (current != -1 && count < this.size) {
            SolverVariable solverVariable = this.system.indexedVariables[this.variableIds[current]];
            if (solverVariable != null) {
                solverVariable.removeFromRow(this.row);
            }
            current = this.nextIndices[current];
            count++;
        }
        this.head = -1;
        this.tail = -1;
        this.full = false;
        this.size = 0;
    }
    
    @Override
    public final int size() {
        return this.size;
    }

    /**
     * Unlike add, this accumulates into an existing coefficient, and both the incoming value and
     * the resulting sum count as zero when strictly between -0.001 and 0.001.
     */
    @Override
    public final void addValue(SolverVariable variable, float value, boolean detach) {
        int slot;
        // Values too close to zero are ignored
        if (!(value > -0.001f && value < 0.001f)) {
            int count = 0;
            int current = this.head;
            if (current == -1) {
                this.head = 0;
                this.values[0] = value;
                this.variableIds[0] = variable.id;
                this.nextIndices[0] = -1;
                variable.usageCount++;
                variable.addToRow(this.row);
                this.size++;
                if (!this.full) {
                    int newTail = this.tail + 1;
                    this.tail = newTail;
                    int[] ids = this.variableIds;
                    if (newTail >= ids.length) {
                        this.full = true;
                        this.tail = ids.length - 1;
                        return;
                    }
                    return;
                }
                return;
            }
            int previous = -1;
            while (true) {
                // When the id is absent, insertion follows the same slot selection and growth
                // steps as add; here full is set only when tail passes the array end.
                if (current == -1 || count >= this.size) {
                    int lastTail = this.tail;
                    int candidate = lastTail + 1;
                    // When full, the tail slot is reused only if it is free
                    if (this.full) {
                        candidate = lastTail;
                        if (this.variableIds[lastTail] != -1) {
                            candidate = this.variableIds.length;
                        }
                    }
                    int[] ids = this.variableIds;
                    slot = candidate;
                    if (candidate >= ids.length && this.size < ids.length) {
                        int index = 0;
                        while (true) {
                            int[] scanIds = this.variableIds;
                            if (index >= scanIds.length) {
                                break;
                            } else if (scanIds[index] == -1) {
                                slot = index;
                                break;
                            } else {
                                index++;
                            }
                        }
                    }
                    int[] currentIds = this.variableIds;
                    if (slot >= currentIds.length) {
                        slot = currentIds.length;
                        int newCapacity = this.capacity * 2;
                        this.capacity = newCapacity;
                        this.full = false;
                        this.tail = slot - 1;
                        this.values = Arrays.copyOf(this.values, newCapacity);
                        this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
                        this.nextIndices = Arrays.copyOf(this.nextIndices, this.capacity);
                    }
                    this.variableIds[slot] = variable.id;
                    this.values[slot] = value;
                    if (previous != -1) {
                        int[] next = this.nextIndices;
                        next[slot] = next[previous];
                        next[previous] = slot;
                    } else {
                        this.nextIndices[slot] = this.head;
                        this.head = slot;
                    }
                    variable.usageCount++;
                    variable.addToRow(this.row);
                    this.size++;
                    if (!this.full) {
                        this.tail++;
                    }
                    int lastIndex = this.tail;
                    int[] finalIds = this.variableIds;
                    if (lastIndex >= finalIds.length) {
                        this.full = true;
                        this.tail = finalIds.length - 1;
                        return;
                    }
                    return;
                }
                int[] linkedIds = this.variableIds;
                if (linkedIds[current] == variable.id) {
                    float[] vals = this.values;
                    // Example: a stored 0.5 plus -0.4995 gives 0.0005, which is snapped to 0, and
                    // the node is unlinked.
                    float sum = vals[current] + value;
                    if (sum > -0.001f && sum < 0.001f) {
                        sum = 0.0f;
                    }
                    vals[current] = sum;
                    if (sum == 0.0f) {
                        if (current == this.head) {
                            this.head = this.nextIndices[current];
                        } else {
                            int[] next = this.nextIndices;
                            next[previous] = next[current];
                        }
                        // With detach false, only usageCount and size change, and the variable
                        // keeps its record of this row.
                        if (detach) {
                            variable.removeFromRow(this.row);
                        }
                        // While full, the emptied slot becomes the reuse candidate for the next
                        // insertion.
                        if (this.full) {
                            this.tail = current;
                        }
                        variable.usageCount--;
                        this.size--;
                        return;
                    }
                    return;
                }
                if (linkedIds[current] < variable.id) {
                    previous = current;
                }
                current = this.nextIndices[current];
                count++;
            }
        }
    }
    
    /**
     * Maps the index-th node's id back to its SolverVariable through the system's
     * indexedVariables; returns null when the index is out of range.
     */
    @Override
    public final SolverVariable getVariable(int index) {
        int current = this.head;
        int count = 0;
        while (current != -1 && count < this.size) {
            if (count == index) {
                return this.system.indexedVariables[this.variableIds[current]];
            }
            current = this.nextIndices[current];
            count++;
        }
        return null;
    }
    
    /**
     * Linear search by id; an absent variable reads as 0, matching how zero coefficients are never
     * stored.
     */
    @Override
    public final float getValue(SolverVariable variable) {
        int current = this.head;
        int count = 0;
        while (current != -1 && count < this.size) {
            if (this.variableIds[current] == variable.id) {
                return this.values[current];
            }
            current = this.nextIndices[current];
            count++;
        }
        return 0.0f;
    }
    
    /**
     * Unlinks the node for the variable and returns its coefficient, or 0 when absent. The slot's
     * id becomes -1 so the slot scan in add and addValue can reuse it.
     */
    @Override
    public final float remove(SolverVariable solverVariable, boolean detach) {
        int current = this.head;
        if (current == -1) {
            return 0.0f;
        }
        int previous = -1;
        int count = 0;
        while (current != -1 && count < this.size) {
            if (this.variableIds[current] == solverVariable.id) {
                if (current == this.head) {
                    this.head = this.nextIndices[current];
                } else {
                    int[] next = this.nextIndices;
                    next[previous] = next[current];
                }
                if (detach) {
                    solverVariable.removeFromRow(this.row);
                }
                solverVariable.usageCount--;
                this.size--;
                this.variableIds[current] = -1;
                // While full, tail is pointed at the freed slot so the next insertion takes it
                // first.
                if (this.full) {
                    this.tail = current;
                }
                return this.values[current];
            }
            int following = this.nextIndices[current];
            count++;
            previous = current;
            current = following;
        }
        return 0.0f;
    }
    
    @Override
    public final boolean contains(SolverVariable variable) {
        int current = this.head;
        if (current == -1) {
            return false;
        }
        int count = 0;
        while (current != -1 && count < this.size) {
            if (this.variableIds[current] == variable.id) {
                return true;
            }
            current = this.nextIndices[current];
            count++;
        }
        return false;
    }
    
    /**
     * Divides every stored coefficient in place; an amount of 0 gives infinities or NaN through
     * float division, not an exception.
     */
    @Override
    public final void divideByAmount(float value) {
        int current = this.head;
        int count = 0;
        while (current != -1 && count < this.size) {
            float[] vals = this.values;
            vals[current] = vals[current] / value;
            current = this.nextIndices[current];
            count++;
        }
    }
    
    /**
     * Negates every coefficient, turning the row into its opposite.
     */
    @Override
    public final void invert() {
        int current = this.head;
        int count = 0;
        while (current != -1 && count < this.size) {
            float[] vals = this.values;
            vals[current] = vals[current] * -1.0f;
            current = this.nextIndices[current];
            count++;
        }
    }
    
    /**
     * Produces one " -> value : variable" segment per node in list order; an empty row gives an
     * empty string.
     */
    @Override
    public final String toString() {
        int current = this.head;
        String str = "";
        int count = 0;
        while (current != -1 && count < this.size) {
            String concat = StringUtils.concat(str, " -> ");
            StringBuilder valueBuilder = new StringBuilder(concat);
            valueBuilder.append(this.values[current]);
            valueBuilder.append(" : ");
            String prefix = valueBuilder.toString();
            StringBuilder entryBuilder = new StringBuilder(prefix);
            entryBuilder.append(this.system.indexedVariables[this.variableIds[current]]);
            str = entryBuilder.toString();
            current = this.nextIndices[current];
            count++;
        }
        return str;
    }
}
