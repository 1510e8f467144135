/*
 * Static helpers that read and write device rows and EQ rows through the greenDAO session held by
 * AppApplication. EQ rows belong to a device by device address and are either presets (isCustom
 * false) or custom (isCustom true); getAllEqList returns presets first, then custom rows. selectEQ
 * keeps one EQ per device selected, and getCurrentEQ and getCurrentEq look that EQ up. Most
 * methods catch and print exceptions, then return an empty list, null or false where they have a
 * return value.
 */
package com.selviro.tesn.other.db;

import com.selviro.tesn.app.AppApplication;
import com.selviro.tesn.other.MyUtils;
import com.selviro.tesn.other.bean.DaoSession;
import com.selviro.tesn.other.bean.DeviceInfo;
import com.selviro.tesn.other.bean.DeviceInfoDao;
import com.selviro.tesn.other.bean.EqInfo;
import com.selviro.tesn.other.bean.EqInfoDao;

import java.util.ArrayList;
import java.util.List;

public class DBUtils {

    /**
     * Callers depend on AppApplication having set mDaoSession before any helper here runs.
     */
    private static DaoSession getDaoSession() {
        return AppApplication.getInstance().mDaoSession;
    }

    public static void saveDevice(DeviceInfo deviceInfo) {
        // insertOrReplace replaces the row with the same key when the entity has an id, so saving
        // again updates that row rather than adding another.
        getDaoSession().getDeviceInfoDao()
                .insertOrReplace(deviceInfo);
    }

    public static DeviceInfo getDevice(String classicsAddress) {
        // Returns null when no device has that address.
        return getDaoSession().getDeviceInfoDao()
                .queryBuilder()
                .where(DeviceInfoDao.Properties.ClassicsAddress.eq(classicsAddress))
                .build().unique();
    }

    public static boolean deleteDevice(DeviceInfo deviceInfo) {
        try {
            // A null device counts as success with nothing deleted.
            if (deviceInfo != null) {
                getDaoSession().getDeviceInfoDao().delete(deviceInfo);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static List<DeviceInfo> getAllDevice() {
        // Returns a new list that the caller may change; after an error it is empty.
        List<DeviceInfo> list = new ArrayList<>();
        try {
            List<DeviceInfo> deviceInfos = getDaoSession().getDeviceInfoDao().loadAll();
            if (deviceInfos != null && !deviceInfos.isEmpty()) {
                list.addAll(deviceInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void deleteAll() {
        try {
            getDaoSession().getDeviceInfoDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<EqInfo> getAllEqList(String deviceAddress) {
        List<EqInfo> list = new ArrayList<>();
        try {
            // getPresetEqList catches its own errors and never returns null.
            List<EqInfo> presetEqList = getPresetEqList(deviceAddress);
            List<EqInfo> customEqList = getDaoSession().getEqInfoDao()
                    .queryBuilder()
                    .where(EqInfoDao.Properties.DeviceAddress.eq(deviceAddress))
                    .where(EqInfoDao.Properties.IsCustom.eq(true))
                    .build().list();
            // Rows are added only after both queries succeed, so a failed custom query leaves the
            // result empty rather than partly filled.
            if (presetEqList != null && !presetEqList.isEmpty()) {
                list.addAll(presetEqList);
            }
            if (customEqList != null && !customEqList.isEmpty()) {
                list.addAll(customEqList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    public static EqInfo getCurrentEQ(String deviceAddress) {
        try {
            // If several rows are marked selected, the first row the query returns wins; if none
            // is, the result is null.
            List<EqInfo> list = getDaoSession().getEqInfoDao()
                    .queryBuilder()
                    .where(EqInfoDao.Properties.DeviceAddress.eq(deviceAddress))
                    .where(EqInfoDao.Properties.IsSelect.eq(true))
                    .build().list();
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static void initPresetData() {
    }


    /**
     * Presets are generated only when the device has none, so calling this again for the same
     * device adds no rows.
     */
    public static void generatePresetEqInfo(DeviceInfo deviceInfo) {
        List<EqInfo> presetEqList = getPresetEqList(deviceInfo.getClassicsAddress());
        if (presetEqList == null || presetEqList.isEmpty()) {
            saveEq(MyUtils.generatePresetEqInfo(deviceInfo));
        }
    }
    public static List<EqInfo> getPresetEqList(String deviceAddress) {
        List<EqInfo> list = null;
        try {
            list = getDaoSession().getEqInfoDao()
                    .queryBuilder()
                    .where(EqInfoDao.Properties.DeviceAddress.eq(deviceAddress))
                    .where(EqInfoDao.Properties.IsCustom.eq(false))
                    .build().list();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // On error as well as on success, the caller gets a non-null list.
        return list == null ? new ArrayList<>() : list;
    }

    public static List<EqInfo> getCustomEqList(String deviceAddress) {
        List<EqInfo> list = null;
        try {
            list = getDaoSession().getEqInfoDao()
                    .queryBuilder()
                    .where(EqInfoDao.Properties.DeviceAddress.eq(deviceAddress))
                    .where(EqInfoDao.Properties.IsCustom.eq(true))
                    .build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }

    public static boolean saveEq(EqInfo eqInfo) {
        try {
            getDaoSession().getEqInfoDao().insertOrReplace(eqInfo);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * insertOrReplaceInTx writes all the entities in one transaction.
     */
    public static boolean saveEq(List<EqInfo> eqInfos) {
        try {
            getDaoSession().getEqInfoDao().insertOrReplaceInTx(eqInfos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean deleteEq(EqInfo eqInfo) {
        try {
            getDaoSession().getEqInfoDao().delete(eqInfo);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void deleteEqAll() {
        try {
            getDaoSession().getEqInfoDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag on every other selected EQ of the device, then marks the chosen one. Each
     * change goes through its own saveEq call.
     */
    public static void selectEQ(String deviceAddress, EqInfo selectEqInfo) {
        //将其他已经选择的eq改为未选择状态
        List<EqInfo> allEqList = getAllEqList(deviceAddress);
        for (int i = 0; i < allEqList.size() ; i++) {
            EqInfo eqInfo = allEqList.get(i);
            if (selectEqInfo.getId() != eqInfo.getId() && eqInfo.isSelect()){
                eqInfo.setIsSelect(false);
                saveEq(eqInfo);
            }
        }

        // insertOrReplace also inserts the chosen EQ if it has no id yet.
        selectEqInfo.setIsSelect(true);
        saveEq(selectEqInfo);

    }


    /**
     * getCurrentEQ queries the IsSelect column and may return null. This method instead scans
     * presets before custom EQs and returns the first selected one, or a generated custom EqInfo.
     */
    public static EqInfo getCurrentEq(String deviceAddress) {
        List<EqInfo> allEqList = getAllEqList(deviceAddress);
        for (EqInfo eqInfo : allEqList) {
            if (eqInfo.isSelect()){
                return eqInfo;
            }
        }
        //没找到选中的eq 新建空的自定义eq 防止空指针
        return MyUtils.generateCustomEqInfo("","");
    }

}
