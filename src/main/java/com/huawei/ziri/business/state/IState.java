/*
 * One machine state: it reacts to an action code and reports its own state code.
 */
package com.huawei.ziri.business.state;

public interface IState 
{
    void operation(int action);
    
    int getMachineState();
}
