/*
 * Describes binding a device to a pet, with three constructors that set more or fewer of petId,
 * bluetooth, type and item1.
 */
package com.example.nn20.network.model;

// 绑定宠物设备请求
public class BindPetDeviceRequest {
    private String petId;
    private String bluetooth;
    /**
     * type is a primitive int, so it is never null and stays 0 when a constructor does not set it.
     */
    private int type;
    private String item1;

    /**
     * Leaves type at 0 and item1 null, e.g. new BindPetDeviceRequest(p, b) yields type 0.
     */
    public BindPetDeviceRequest(String petId, String bluetooth) {
        this.petId = petId;
        this.bluetooth = bluetooth;
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public String getItem1() {
        return item1;
    }

    public String getPetId() {
        return petId;
    }

    public int getType() {
        return type;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void setItem1(String item1) {
        this.item1 = item1;
    }

    public void setPetId(String petId) {
        this.petId = petId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BindPetDeviceRequest(String petId, String bluetooth, int type) {
        this.petId = petId;
        this.bluetooth = bluetooth;
        this.type = type;
    }

    public BindPetDeviceRequest(String petId, String bluetooth, String item1, int type) {
        this.bluetooth = bluetooth;
        this.petId = petId;
        this.item1 = item1;
        this.type = type;
    }
}
