/*
 * Operations on a sparse row of solver-variable coefficients: lookup by variable or position,
 * setting or accumulating terms, removal, scaling, negation and substitution of another row.
 */
package solver;

public interface Variables {
    void add(SolverVariable variable, float value);
    
    boolean contains(SolverVariable variable);
    
    void clear();
    
    void addValue(SolverVariable variable, float value, boolean detach);

    void divideByAmount(float amount);
    
    SolverVariable getVariable(int index);
    
    float getValue(SolverVariable variable);
    
    float getValueAt(int index);

    void invert();
    
    float remove(SolverVariable variable, boolean detach);
    
    int size();

    float updateFromRow(ArrayRow arrayRow, boolean detach);
}
