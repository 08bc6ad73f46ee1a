/*
 * Contract with two lifecycle calls, clear and destroy, for the room's feature controllers.
 */
package com.base;

/**
 * 房间内功能模块控制器
 */
public interface IRoomController {

    void clear();

    void destroy();
}
