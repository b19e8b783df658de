/*
 * FIFO of deferred operations with two ways to run them: executeAll runs the queued operations in
 * order and keeps them, while flush removes each one as it runs. Both return whether at least one
 * operation ran.
 */
package talneno.util;

import java.util.LinkedList;

public class OperationQueue {
    private LinkedList<Operation> operationQueue = new LinkedList<>();
    
    public boolean executeAll() {
        Operation op = null;        
        boolean executeOperation = false;
        // Size is re-read on each pass, so operations offered from within doIt also run in this
        // call.
        for (int i=0; i<operationQueue.size(); i++) {
            if ((op=operationQueue.get(i))!=null) {
                op.doIt();
                executeOperation = true;
            }
        }
        return executeOperation;
    }
    
    public boolean flush() {
        Operation op = null;        
        boolean executeOperation = false;
        while ((op=operationQueue.poll())!=null) {
            op.doIt();
            executeOperation = true;
        }
        return executeOperation;
    }
    
    public void offer(Operation op) {
        operationQueue.offer(op);
    }
    
    public Operation poll() {
        return operationQueue.poll();
    }
    
    public static interface Operation { public void doIt();}
}
