/*
 * Turns the grid endpoint's answer into the display Grid. Each cube, the highlight as well as
 * every row entry, is first read in full as a Cube through the context. toCubeGrid then cuts it
 * down to id, name and a thumbnail URL. A missing highlight stays null, missing rows give a grid
 * with no rows, and a row without "qubes" is added with no cubes.
 */
package com.tortedex.beqbe.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.CubeGrid;
import com.tortedex.beqbe.model.CubesGrid;
import com.tortedex.beqbe.model.Grid;

import java.lang.reflect.Type;

/**
 * Reads the grid endpoint's {"highlight": cube, "rows": [{"category_id", "name", "qubes": [...]}]}
 * into a Grid of CubeGrid items, each with its cube's thumbnail URL.
 */
public class CubesGridAdapter implements JsonDeserializer<CubesGrid> {
    @Override
    public CubesGrid deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        CubesGrid cubesGrid = new CubesGrid();
        JsonElement highlight = object.get("highlight");
        if (highlight != null && !highlight.isJsonNull())
            cubesGrid.grid.setHighlightCube(toCubeGrid(context.deserialize(highlight, Cube.class)));
        JsonArray rows = object.getAsJsonArray("rows");
        if (rows == null)
            return cubesGrid;
        for (JsonElement rowJson : rows) {
            JsonObject rowObject = rowJson.getAsJsonObject();
            Grid.Row row = new Grid.Row();
            // An absent category_id leaves the default 0.
            if (rowObject.has("category_id"))
                row.category_id = rowObject.get("category_id").getAsInt();
            // A JSON null name is skipped here, which leaves the field null instead of reaching
            // getAsString.
            if (rowObject.has("name") && !rowObject.get("name").isJsonNull())
                row.name = rowObject.get("name").getAsString();
            JsonArray cubes = rowObject.getAsJsonArray("qubes");
            if (cubes != null)
                for (JsonElement cube : cubes)
                    row.getCubes().add(toCubeGrid(context.deserialize(cube, Cube.class)));
            // Rows are appended in the server's order, and so are the cubes within each row.
            cubesGrid.grid.getRows().add(row);
        }
        return cubesGrid;
    }

    /**
     * thumbnail gets the 220-size "thumb" URL from Asset.getThumbUrl, or stays null when the cube
     * has no thumbnail or its url is empty.
     */
    private static CubeGrid toCubeGrid(Cube cube) {
        CubeGrid cubeGrid = new CubeGrid();
        cubeGrid.id = cube.id;
        cubeGrid.name = cube.name;
        if (cube.thumbnail != null)
            cubeGrid.thumbnail = cube.thumbnail.getThumbUrl();
        return cubeGrid;
    }
}
