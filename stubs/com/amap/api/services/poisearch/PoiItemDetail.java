// Stand-in for the AMap search SDK, 2.x API (not served): a place's details; the app uses it as
// a parameter type only (the stand-in runs no detail searches).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
