package com.evdelix.ysdk.iapi;

/**
 * The identity of the game within the union SDK, read from the manifest meta-data.
 */
public interface IUnionSDK {

    String getAppId();

    String getAppKey();

    String getStatisticsId();

    String getChannelId();
}
