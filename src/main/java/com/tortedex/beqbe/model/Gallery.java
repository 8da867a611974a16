/*
 * Plain data holder; file_names starts empty, and each entry is an Asset, so its sized URLs come
 * from Asset.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a carousel ingredient, whose element_id is this id.
 */
public class Gallery implements Serializable {
    public int id;
    public List<Asset> file_names = new ArrayList<>();
}
