(function(){var e=document.createEvent('Events');e.initEvent('DataChanged',false,false);document.dispatchEvent(e);})();
