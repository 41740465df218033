/*
 * Describes one detected step as a frame range with its duration, length, side and first or last
 * flags. Each value sits in a private field behind a getter and setter pair. Frame fields start at
 * -1 and flags at false to mark them as not yet set, and nothing here checks the values it is
 * given.
 */
package ObteZa;

public class clsRunningStep
{
    //region "Constants"

    public static int enNull = 0;
    /**
     * Set to 1 when the class loads, one above enNull; new steps start as enNull until a type is
     * set.
     */
    public static int enStep = enNull + 1;

    //endregion

    //region  "Properties"

    private int _StepTipology = enNull;
    public int GetStepTipology() {return _StepTipology;}
    public void SetStepTipology(int value) {_StepTipology = value;}

    private int _StartFrame = -1;
    public int GetStartFrame() {return _StartFrame;}
    public void SetStartFrame(int value) {_StartFrame = value;}

    private int _EndFrame = -1;
    public int GetEndFrame() {return _EndFrame;}
    public void SetEndFrame(int value) {_EndFrame = value;}

    private int _PosFrameMin = -1;
    public int GetPosFrameMin() {return _PosFrameMin;}
    public void SetPosFrameMin(int value) {_PosFrameMin = value;}

    /**
     * Counts both ends, so frames 10 to 14 give 5; with both frames still at -1 it returns 1.
     */
    public int nFrames() {return _EndFrame - _StartFrame + 1;}

    private float _msDuration = 1;
    public float GetmsDuration() {return _msDuration;}
    public void SetmsDuration(float value) {_msDuration = value;} //ms

    private float _CmLength = 0;
    public float GetCmLength() {return _CmLength;}
    public void SetCmLength(float value) { _CmLength = value; } //Cm

    private boolean _isRight = false;
    public boolean GetisRight() {return _isRight;}
    public void SetisRight(boolean value) { _isRight = value ; }

    private boolean _isFirstStep = false;
    public boolean GetisFirstStep() {return _isFirstStep;}
    public void SetisFirstStep(boolean value) { _isFirstStep = value; }

    private boolean _isLastStep = false;
    public boolean GetLastStep() {return _isLastStep;}
    public void SetLastStep(boolean value) { _isLastStep = value; }

    private int _Index = -1;
    public int GetIndex() { return _Index; }
    public void SetIndex(int value) { _Index = value; }

    //endregion

}
