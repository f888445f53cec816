package cn.welrorex.util;

/**
 * 错误码列表
 *
 */
public interface ErrorCodes {

    // 返回值常量
    String AWSUCCESS = "success";
    /**
     * AWSUCCESS and AWFALSE are result values, not error codes. Error codes below are four-digit
     * strings: the first two digits give the module and the last two number the error, e.g.
     * ERROR_1604 is the fourth AWVideo error.
     */
    String AWFALSE = "false";

    // AWCore 错误信息
    String ERROR_0001 = "0001";//未知异常
    /**
     * Codes are lookup keys in the messageError properties. ErrorHandle falls back to the bare
     * code when no message exists. getLocale only yields en or zh, so a new code needs entries in
     * both the _en and _zh files.
     */
    String ERROR_0002 = "0002";//js传参/返回值出错
    String ERROR_0003 = "0003";//js没有返回回调函数
    String ERROR_0004 = "0004";//类调用对应的方法没有找到
    String ERROR_0005 = "0005";//调用的类没有找到
    String ERROR_0006 = "0006";//调用参数为null
    String ERROR_0007 = "0007";//访问网络的问题
    //appinfo
    String ERROR_0101 = "0101";

    //AWManagePages
    String ERROR_0201 = "0201";//页面加载失败
    String ERROR_0202 = "0202";//加载nav不支持顺序序号属性：seq
    String ERROR_0203 = "0203";//网络连接失败，请检查网络

    //AWAudioRecorder
    String ERROR_0301 = "0301";//录音已开启
    String ERROR_0302 = "0302";//录音已停止
    String ERROR_0303 = "0303";//录音已暂停
    String ERROR_0304 = "0304";//录音文件打开失败
    String ERROR_0305 = "0305";//当前没有在录音

    //AWFileSystem
    String ERROR_0401 = "0401";//SD卡未安装
    String ERROR_0402 = "0402";//创建多级目录失败
    String ERROR_0403 = "0403";//创建文件夹失败！
    String ERROR_0404 = "0404";//参数 base64为null
    String ERROR_0405 = "0405";//路径有问题，找不到base64文件
    String ERROR_0406 = "0406";//系统出错
    String ERROR_0407 = "0407";//waDatastorage参数不足
    String ERROR_0408 = "0408";//不支持的内置存储路径
    String ERROR_0409 = "0409";//路径有问题:文件未找到
    String ERROR_0410 = "0410";//关键参数不足

    //AWLocalResource
    String ERROR_0501 = "0501";

    //AWLocation
    String ERROR_0601 = "0601";//系统权限问题，没有开启GPS
    String ERROR_0602 = "0602";//系统异常:没有获取到定位参数或者获取失败
    String ERROR_0603 = "0603";//检查网络是否可用
    String ERROR_0604 = "0604";//检查网络是否断开，或者是否允许AW访问网络

    //AWNetWork
    String ERROR_0701 = "0701";
    String ERROR_0702 = "0702";

    //AWLocalNotification
    String ERROR_0801 = "0801";//通知栏初始化失败!

    //AWDeviceInfo
    String ERROR_0901 = "0901";//没有获取到手机状态权限

    //AWVibrate
    String ERROR_1001 = "1001";

    //AWLinkMan
    String ERROR_1101 = "1101";
    String ERROR_1103 = "1103";

    //AWThirdPartTencentWB
    String ERROR_1201 = "1201";

    //AWMessage
    String ERROR_1301 = "1301";//找不到相关文件
    String ERROR_1302 = "1302";//没有内容

    //AWPhoto
    String ERROR_1401 = "1401";//原图保存失败！
    String ERROR_1402 = "1402";//原图已经存在
    String ERROR_1403 = "1403";//压缩图片错误
    String ERROR_1404 = "1404";//创建图片保存文件夹失败
    String ERROR_1405 = "1405";//provider异常

    //AWQrcode
    String ERROR_1501 = "1501";//系统无摄像头
    String ERROR_1502 = "1502";//生成二维码失败
    String ERROR_1503 = "1503";//参数不合法
    String ERROR_1504 = "1504";//扫码读取异常
    String ERROR_1505 = "1505";//生成条码失败
    String ERROR_1506 = "1506";//扫描过程出错
    String ERROR_1507 = "1507";//解码失败，相机启动失败!

    //AWVideo
    String ERROR_1601 = "1601";//路径有问题
    String ERROR_1602 = "1602";//文件未找到
    String ERROR_1603 = "1603";//KEEP参数不足
    String ERROR_1604 = "1604";//网络视频加载失败!
    String ERROR_1605 = "1605";//参数不足
    String ERROR_1606 = "1606";//FILE参数去掉FILE://后的文件全名称
    String ERROR_1607 = "1607";//SD卡未插入或者木有内存卡!
    String ERROR_1608 = "1608";//（内存文件夹）目录不存在
    String ERROR_1609 = "1609";//该视频文件时间太短，选择的时间位置请小于或等于该视频时
    String ERROR_1610 = "1610";//(快照将要录制小于0，请输入0~2之间的数字！
    String ERROR_1611 = "1611";//（快照将要录制)参数为空!
    String ERROR_1612 = "1612";//该路径没有文件
    String ERROR_1613 = "1613";//快照不存在，无法缩略!

    //AWIbeacons
    String ERROR_1701 = "1701";//打开蓝牙服务失败！
    String ERROR_1702 = "1702";//获取红外信号失败！
    String ERROR_1703 = "1703";//关闭蓝牙服务失败，请重试！
    String ERROR_1704 = "1704";//关停扫描服务失败，请重试！
    String ERROR_1705 = "1705";//暂不支持当前系统！
    String ERROR_1706 = "1706";//Api < 18 不兼容

    //AWAlipay
    String ERROR_1801 = "1801";//hash支付支付使用utf-8
    String ERROR_1802 = "1802";//无法获取签名字符串！

    //AWGetuiPush
    String ERROR_1901 = "1901";//无法连接服务器
    /**
     * WXEntryActivity also uses 1902 and 1904 for WeChat cancel and deny, although they are listed
     * under AWGetuiPush.
     */
    String ERROR_1902 = "1902";//用户取消授权
    String ERROR_1903 = "1903";//格式错误
    String ERROR_1904 = "1904";//用户拒绝授权
    String ERROR_1905 = "1905";//sent 调用失败

    //AWShake
    String ERROR_2001 = "2001";//摇一摇相关：没有获取到加速度传感器
    String ERROR_2002 = "2002";//摇一摇相关：没有获取到震动传感器

}
