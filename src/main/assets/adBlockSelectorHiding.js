(function () {
    // Element hiding for ad block. The app's ContentScriptBridge hands over the selectors of the
    // page's filter lists; the script hides the matching elements with one style sheet, leaving
    // out the selectors that an exception rule ("#@#") allows, and then reports that it ran so
    // the app stops injecting it into this page.
    var bridge = window.ContentScriptBridge;
    if (!bridge) {
        return;
    }
    var url = window.location.href;
    if (bridge.isSelectorHidingInjectAlreadyDone(url)) {
        return;
    }
    if (!document.documentElement) {
        return;
    }

    var parse = function (json) {
        try {
            var list = JSON.parse(json);
            return Array.isArray(list) ? list : [];
        } catch (e) {
            return [];
        }
    };

    var selectors = parse(bridge.getElementHidingSelectors(url));
    var exceptions = parse(bridge.getElementHidingExceptionSelectors(url));
    var allowed = {};
    for (var i = 0; i < exceptions.length; i++) {
        allowed[exceptions[i]] = true;
    }

    // A selector the browser cannot parse would void a whole rule group, so each one is
    // checked first and the valid ones are written in groups.
    var valid = [];
    for (var j = 0; j < selectors.length; j++) {
        var selector = selectors[j];
        if (allowed[selector]) {
            continue;
        }
        try {
            document.createDocumentFragment().querySelector(selector);
            valid.push(selector);
        } catch (e) {
            // skipped
        }
    }

    var id = "adBlockSelectorHidingStyle";
    var style = document.getElementById(id);
    if (!style) {
        style = document.createElement("style");
        style.id = id;
        style.type = "text/css";
        (document.head || document.documentElement).appendChild(style);
    }
    var rules = [];
    var groupSize = 100;
    for (var k = 0; k < valid.length; k += groupSize) {
        rules.push(valid.slice(k, k + groupSize).join(",\n") + " { display: none !important; }");
    }
    style.textContent = rules.join("\n");

    bridge.onSelectorHidingInjectDone(url);
})();
