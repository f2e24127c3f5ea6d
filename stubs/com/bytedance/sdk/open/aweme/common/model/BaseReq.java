package com.bytedance.sdk.open.aweme.common.model;

/**
 * Stand-in for the Douyin open SDK's request base class (no registry serves that SDK).
 */
public abstract class BaseReq {
}
