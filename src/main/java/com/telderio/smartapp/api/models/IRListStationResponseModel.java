package com.telderio.smartapp.api.models;

/**
 * Element type of ZapApi.getStations. Nothing calls that endpoint, so no field is read.
 */
public class IRListStationResponseModel {
}
