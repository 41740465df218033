package com.nortaria.wivarunning.DeviceConnection;

/**
 * A paired Bluetooth device: its name and MAC address.
 */
public class Device {
    private String nome;
    private String mac;

    public Device(String nome, String mac) {
        this.nome = nome;
        this.mac = mac;
    }

    public String getNome() {
        return nome;
    }

    public String getmac() {
        return mac;
    }
}
