package com.drarotia.game.hotupdate;

/**
 * Hot update stages; ordinal() follows the declaration order below.
 */
enum HotUpdateStep {
    GET_GAMEVER,//获取game version
    GET_LOCALVER,//获取local version
    GET_PATCH,//获取patch
    UNZIP_PATCH,//解压patch
    GET_ZIP,//获取zip包
    UNZIP,//解压zip包
    TEST_CRC,//对比zip包
    UPDATE_FILE,//更新文件
    CLEAR_FILE,//清空文件
    END,//完成
}
