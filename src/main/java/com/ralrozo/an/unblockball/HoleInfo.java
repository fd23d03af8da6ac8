/*
 * Holds one hole's index, grid row and column, and centre point, read from a Bundle; each missing
 * key falls back to 1 or 1.0.
 */
package com.ralrozo.an.unblockball;

import android.graphics.PointF;
import android.os.Bundle;

public class HoleInfo
{
    int holeIndex;
    int row;
    int column;
    PointF centre = new PointF();

    HoleInfo(Bundle bundle)
    {
        this.holeIndex = bundle.getInt("holeIndex",1);
        this.row = bundle.getInt("holeRow",1);
        this.column = bundle.getInt("holeCol",1);
        bundle.getString("imageName");
        this.centre.x = bundle.getFloat("centreX",1.0f);
        this.centre.y = bundle.getFloat("centreY",1.0f);
    }
}
