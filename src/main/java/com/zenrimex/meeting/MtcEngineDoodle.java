/*
 * A singleton that passes calls through to the native doodle-action API. Callers create or parse
 * an action handle, add positions and parameters, read the action back as text, parameters or
 * path, and delete it when done. initialize registers it with MtcEngine as an init listener and
 * unInitialize removes it; its start hooks do nothing.
 */
package com.zenrimex.meeting;

import com.cyvabex.cloud.lemon.MtcD2;

class MtcEngineDoodle implements MtcEngine.MtcInitNotifyListener {

    public static MtcEngineDoodle getInstance() {
        return DoodleEngineHolder.INSTANCE;
    }

    private MtcEngineDoodle() {
    }

    void initialize() {
        MtcEngine.getInstance().addMtcInitNotifyListener(this);
    }

    void unInitialize() {
        MtcEngine.getInstance().removeMtcInitNotifyListener(this);
    }

    public long createAction() {
        // The returned handle, like one from parseAction, is what the other methods take, and
        // deleteAction releases it.
        return MtcD2.Mtc_D2CreateAction();
    }

    public int addActionPosition(long action, float x, float y, int type) {
        return MtcD2.Mtc_D2AddActionPositionX(action, x, y, type);
    }
    
    public int setActionParms(long action, String parms) {
        return MtcD2.Mtc_D2SetActionParms(action, parms);
    }

    public String printAction(long action) {
        return MtcD2.Mtc_D2PrintAction(action);
    }
    
    public void deleteAction(long action)
    {
        MtcD2.Mtc_D2DeleteAction(action);
    }
    
    public long parseAction(String parms)
    {
        return MtcD2.Mtc_D2ParseAction(parms);
    }

    public String getActionParms(long action) {
        return MtcD2.Mtc_D2GetActionParms(action);
    }

    public String getActionPath(long action) {
        return MtcD2.Mtc_D2GetActionPath(action);
    }

    @Override
    public void beforeCliStart() {

    }

    @Override
    public void afterCliStart() {

    }

    private static final class DoodleEngineHolder {
        private static final MtcEngineDoodle INSTANCE = new MtcEngineDoodle();
    }

}
