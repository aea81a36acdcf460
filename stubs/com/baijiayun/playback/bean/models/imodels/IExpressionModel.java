// Stand-in for the Baijiayun SDK's expression (emoji) model, listed in the comment input's expression panel.
package com.baijiayun.playback.bean.models.imodels;

public interface IExpressionModel {
    String getName();
}
