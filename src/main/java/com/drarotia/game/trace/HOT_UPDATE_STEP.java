package com.drarotia.game.trace;

/**
 * Steps of the hot update flow, listed in the order they run. Renaming a constant changes its
 * name() and valueOf() results.
 */
public enum HOT_UPDATE_STEP {
    START,              //启动
    MAINLOOP,           //流程
    REMOTEVER,          //远程版本获取
    LOCALVER,           //本地版本获取
    GET_PATCH,          //更新检测
    UNZIP_PATCH,        //解压
    GET_ZIP,            //Zip下载
    UNZIP,              //解析更新文件
    GET_CRC,            //更新文件下载
    DOWN_FILE_START,    //更新文件下载开始
    DOWN_FILE_END,      //更新文件下载结束
    DOWN_VER_START,     //下载版本信息
    DOWN_VER_END,		//获取版本信息
    AGREEMENT_START,    //用户协议开始
    AGREEMENT_SUCCESSS, //用户协议通过
    AGREEMENT_FAIL,     //用户协议拒绝
    PREMISION_START,    //权限检测开始
    PREMISION_SUCCESS,  //权限检测通过
    PREMISION_FAIL,     //权限检测拒绝
    END             	//结束
}
