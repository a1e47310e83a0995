/*
 * Mutable holder for one camera frame handed to the encoder thread: two face frames, a timestamp
 * and the texture transform.
 */
package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.face.FaceFrame;

public final class EncodeFrameData
{

    public FaceFrame frameA;
    public FaceFrame frameB;
    public long timestamp;
    public float transformMatrix[];

    public EncodeFrameData()
    {
    }
}
